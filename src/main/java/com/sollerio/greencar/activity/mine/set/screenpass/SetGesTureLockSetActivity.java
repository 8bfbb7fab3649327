/*
 * Settings page for the gesture lock, with two switches and a row that leads to changing the
 * gesture. The trail switch starts from the cached is_trajectory value and, when toggled, posts
 * My/showTrails. The cached value is updated and saved only after a status 1 reply. The enable
 * switch is stored only on the device through SPUtils under "isopengestrue", and it makes no
 * request. Tapping the row opens SetGestureLockAuthActivity, so the current gesture must be drawn
 * before a new one can be set.
 */
package com.sollerio.greencar.activity.mine.set.screenpass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.switchbutton.SwitchButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabenia.customlibrary.utils.SPUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 手势密码设置页
 */
public class SetGesTureLockSetActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.set_isshow_gesture_sb)
    private SwitchButton set_isshow_gesture_sb;
    @ViewInject(R.id.set_isopen_gesture_sb)
    private SwitchButton set_isopen_gesture_sb;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_set_gesture_lock_set;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleByResid(R.string.gesture_title);

        // Only the exact string "1" counts as on; null or any other value leaves the switch off.
        // The state is set before the listener is attached, so restoring it sends no request.
        set_isshow_gesture_sb.setChecked(TextUtils.equals("1", LoginUserBean.getInstance().getIs_trajectory()));
        set_isshow_gesture_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setshowTrails(isChecked);
            }
        });

        // Defaults to false when the key has never been written. The cast relies on the key always
        // being stored as a Boolean, which the listener below does.
        set_isopen_gesture_sb.setChecked((Boolean) SPUtils.get(getApplicationContext(), "isopengestrue", false));
        set_isopen_gesture_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put(getApplicationContext(), "isopengestrue", isChecked);
            }
        });
    }

    @Event({R.id.set_gesture_lock_llt})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_gesture_lock_llt:
                goThenKill(SetGestureLockAuthActivity.class);
                break;
        }
    }

    /**
     * 设置手势密码轨迹显示与隐藏
     */
    private void setshowTrails(final boolean isShow){
        // The switch shows the new state at once. If the request fails, the cached is_trajectory
        // keeps its old value and the switch is left as toggled.
        HttpX.post("My/showTrails")
                .params("is_show", isShow?"1":"0")
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String t, Call call, Response response) {
                        // The reply is read as a plain HttpBaseBean, so only status and info are
                        // used.
                        HttpBaseBean baseBean=new Gson().fromJson(t.toString(),new TypeToken<HttpBaseBean>(){}.getType());
                        if(baseBean.status==1){
                            showToast(R.string.set_success);
                            // The same "1"/"0" mapping as the request is written back, so the
                            // switch reads the new value the next time this page opens.
                            LoginUserBean.getInstance().setIs_trajectory(isShow?"1":"0");
                            LoginUserBean.getInstance().save();
                        }else{
                            showToast(baseBean.info);
                        }
                    }
                });
    }
}

/*
 * Runs the settings screen, where each row click opens a sub-screen or performs an action. The
 * voice-notification switch is stored in preferences under "voice_notify" and also stops or
 * resumes JPush. The cache row shows the total cache size and can clear it. The
 * withdrawal-password and gesture-lock rows read the logged-in user's state to choose between a
 * first-time setup screen and a management screen. Logging out goes through a confirmation dialog
 * that clears the stored user before opening the phone login screen.
 */
package com.sollerio.greencar.activity.mine.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.CacheUtils;
import com.sollerio.greencar.R;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.CustomWebViewActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.LoadByPhoneActivity;
import com.sollerio.greencar.activity.mine.set.screenpass.SetGesTureLockSetActivity;
import com.sollerio.greencar.activity.mine.set.screenpass.SetGestureLockActivity;
import com.sollerio.greencar.activity.mine.set.withdrawl.WithDrawlPassActivity;
import com.sollerio.greencar.activity.mine.set.withdrawl.WithDrawlPassSetActivity;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.config.Constants;
import com.sollerio.greencar.fragment.DialogCommonFragment;
import com.sollerio.greencar.utils.DataclearManager;
import com.sollerio.greencar.utils.SharedPreferencesUtils;
import com.sollerio.greencar.view.switchbutton.SwitchButton;
import com.drabenia.customlibrary.utils.SPUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SetMainActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.clear_cache_txt)
    private TextView clear_cache_txt;
    @ViewInject(R.id.app_upgrade_text)
    private TextView appUpgradeText;
    @ViewInject(R.id.notify_voice_sb)
    private SwitchButton notify_voice_sb;
    @ViewInject(R.id.auth_fail_rll)
    private RelativeLayout auth_fail_rll;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_set_main;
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
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleByResid(R.string.set_title);
        // Defaults to true when the preference has never been written, so a fresh install shows
        // notifications as on.
        notify_voice_sb.setChecked((Boolean) SPUtils.get(getApplicationContext(),
                "voice_notify", true));
        notify_voice_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved before the push service is toggled, so the switch state
                // shown next time matches the last choice even if the JPush call has no effect.
                SPUtils.put(getApplicationContext(), "voice_notify", isChecked);
                if (isChecked) {
                    JPushInterface.resumePush(SetMainActivity.this);
                } else {
                    JPushInterface.stopPush(SetMainActivity.this);
                }
            }
        });
        // Cache-size lookup is wrapped because a failure here should only leave the label
        // unchanged, not stop the screen from opening.
        try {
            Log.e("cache", "=" + CacheUtils.getInstance().getCacheSize() + " manager=" +
                    DataclearManager.getTotalCacheSize(this));
            clear_cache_txt.setText(DataclearManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Event({R.id.withdrawl_pass_llt, R.id.gesture_lock_llt, R.id.account_safe_set_llt, R.id.clean_cache_llt,
            R.id.user_agreement_llt, R.id.about_us_llt, R.id.login_out_txt})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdrawl_pass_llt:
                // An empty or missing withdrawal password sends the user to first-time setup;
                // otherwise they go to the screen for an existing password.
                if (TextUtils.isEmpty(LoginUserBean.getInstance().getWithdraw_password())) {
                    go(WithDrawlPassActivity.class);
                } else {
                    go(WithDrawlPassSetActivity.class);
                }
                break;
            case R.id.gesture_lock_llt:
                // Gesture lock status "0" means no lock has been set yet, so the setup screen
                // opens; any other value opens the settings for an existing lock.
                if (LoginUserBean.getInstance().getIs_password().equals("0")) {
                    go(SetGestureLockActivity.class);
                } else {
                    go(SetGesTureLockSetActivity.class);
                }
                break;
            case R.id.account_safe_set_llt:
                go(AccountSafeActivity.class);
                break;
            case R.id.clean_cache_llt:
                DataclearManager.clearAllCache(this);
                // The label is set to zero directly after clearing rather than measured again.
                clear_cache_txt.setText("0.0M");
                break;
            case R.id.user_agreement_llt:
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                // The agreement page is a bundled asset loaded by the generic web view activity
                // with the given title.
                bundle.putString("url", "file:///android_asset/driverCode.html");
                go(CustomWebViewActivity.class, bundle);
                break;
            case R.id.about_us_llt:
                go(AboutUsActivity.class);
                break;
            case R.id.login_out_txt:
                showExitDialog();
                break;
        }
    }

    private void showExitDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("content", "是否退出登录?");
        DialogCommonFragment dialogFragmentExit = new DialogCommonFragment();
        dialogFragmentExit.setArguments(bundle);
        dialogFragmentExit.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets and saves the user singleton, then removes the serialized copy under
                // KEY_USER_BEAN and nulls the app-wide userBean, so no layer still holds the old
                // login when the login screen opens.
                LoginUserBean instance = LoginUserBean.getInstance();
                instance.reset();
                instance.save();
                SharedPreferencesUtils.removeObject(mContext, Constants.KEY_USER_BEAN);
                WireManApp.userBean = null;
                goThenKill(LoadByPhoneActivity.class);
            }
        });
        dialogFragmentExit.show(getSupportFragmentManager(), "cancel");
    }
}

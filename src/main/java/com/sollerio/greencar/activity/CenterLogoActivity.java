/*
 * A dialog-like screen that fades in and out, with a translucent status bar. It shows today's
 * completed and running order counts, plus a working switch. Both counts first read 0, then a GET
 * to Config.URL_TODAY_ORDER fills them in when the reply has status 200 and data. Tapping ok or
 * start posts OkOrderEvent or StartOrderEvent on the default EventBus and closes the screen, while
 * cancel only closes it. Moving the switch posts is_working 1 or 0 to "order/working". The
 * isChecked field holds the last state the server accepted, and the switch is put back to it when
 * the server refuses or the request fails.
 */
package com.sollerio.greencar.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.bean.WorkOrderBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.event.OkOrderEvent;
import com.sollerio.greencar.event.StartOrderEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.switchbutton.SwitchButton;
import com.drabenia.customlibrary.baseui.BaseActivity;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 中心按钮 弹出选择
 */
public class CenterLogoActivity extends BaseActivity {
    @ViewInject(R.id.execute_text)
    private TextView execute;
    @ViewInject(R.id.complete_text)
    private TextView complete;
    @ViewInject(R.id.switch_text_state)
    private SwitchButton switchButton;
    /**
     * Starts false, so the switch is taken to be off until the server accepts a change.
     */
    boolean isChecked;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_centerlogo;
    }

    @Override
    protected boolean isBindEventBus() {
        // Only posts events and never subscribes, so it needs no registration.
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return true;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return TransitionMode.FADE;
    }

    @Override
    protected void initViewsAndEvents() {
        initStatusBar();
        // The font tag makes the count red, and 0 is a placeholder until the order reply arrives.
        String completeText = "今日已经完成<font color=\"#FF4141\">0</font>单";
        complete.setText(Html.fromHtml(completeText));
        String executeText = "正在执行<font color=\"#FF4141\">0</font>单";
        execute.setText(Html.fromHtml(executeText));
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Maps the switch position to the server's is_working value, on to 1 and off to 0.
                CenterLogoActivity.this.updateState(isChecked == true ? 1 : 0);
            }
        });
        doGetTodayOrder();
    }

    private void initStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Event({R.id.ok_layout, R.id.start_layout, R.id.cancel})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_layout:
                EventBus.getDefault().post(new OkOrderEvent());
                finish();
                break;
            case R.id.start_layout:
                EventBus.getDefault().post(new StartOrderEvent());
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }


    private void doGetTodayOrder() {
        HttpX.get(Config.URL_TODAY_ORDER).execute(new SimpleCommonCallback<WorkOrderBean>(this) {
            @Override
            public void onSuccess(WorkOrderBean orderBean, Call call, Response response) {
                if (orderBean != null) {
                    // Success here means status 200 with data; the counts come from getOrver
                    // (done) and getBegin (running).
                    if (orderBean.getStatus() == 200 && orderBean.getData() != null) {
                        String completeText = "今日已经完成<font color=\"#FF4141\">" + orderBean.getData().getOrver() + "</font>单";
                        complete.setText(Html.fromHtml(completeText));
                        String executeText = "正在执行<font color=\"#FF4141\">" + orderBean.getData().getBegin() + "</font>单";
                        execute.setText(Html.fromHtml(executeText));
                    } else {
                        // On any other status the server's message is shown, and a null reply
                        // changes nothing.
                        showToast(orderBean.getInfo());
                    }
                }
            }
        }.setShowProgress(true));
    }

    private void updateState(final int newState) {
        // Sends nothing when the new state equals the accepted one. Example: off to on gives
        // newState 1 with isChecked false, so the request goes out. If setChecked below reports
        // back through the listener, the repeat call carries the accepted state and returns here,
        // so no second request is made.
        if ((isChecked == true && newState == 1) || (isChecked == false && newState == 0)) {
            return;
        }
        HttpX
                .post("order/working")
                .params("is_working", newState)
                .execute(new SimpleCommonCallback<HttpBaseBean>(this) {
                    @Override
                    public void onSuccess(HttpBaseBean httpBaseBean, Call call, Response response) {
                        // This endpoint signals acceptance with status 1, not 200.
                        if (httpBaseBean.status == 1) {
                            Resources resource = CenterLogoActivity.this.getBaseContext().getResources();
                            ColorStateList csl = resource.getColorStateList(R.color.color4484f6);
                            ColorStateList uncheck_csl = resource.getColorStateList(R.color.colorb3b3b3);
                            // Set before setChecked so a call that comes back through the listener
                            // already sees the new accepted state.
                            CenterLogoActivity.this.isChecked = newState == 1 ? true : false;
                            switchButton.setChecked(CenterLogoActivity.this.isChecked);
                            switchButton.setBackColor(CenterLogoActivity.this.isChecked ? csl : uncheck_csl);
                        } else {
                            // A refused change puts the switch back to the state the server keeps.
                            switchButton.setChecked(CenterLogoActivity.this.isChecked);
                            CenterLogoActivity.this.showToast(httpBaseBean.info);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Runs the base callback's error handling before restoring the switch.
                        super.onError(call, response, e);
                        // A failed request changes nothing on the server either.
                        switchButton.setChecked(CenterLogoActivity.this.isChecked);
                    }
                }.setShowProgress(true));
    }
}

/*
 * Shows the junior electrician certification steps screen. It gives the activity_cert_steps layout
 * to the base activity, turns off the event bus and custom pending transitions, and sets the
 * header title to the junior certification label. getBundleExtras is empty, so any extras passed
 * in are ignored.
 */
package com.sollerio.greencar.activity.mine.electricianauth;

import android.os.Bundle;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;

public class CertStepsActivity extends BaseActivitySimpleHeader {


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cert_steps;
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
        setTitle("初级电工认证");
    }

}

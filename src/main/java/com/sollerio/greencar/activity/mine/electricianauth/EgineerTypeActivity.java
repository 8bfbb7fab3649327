/*
 * Shows the electrician type screen. It returns the activity_egineer_type layout to the base
 * activity, sets the header title to "电工类型", and turns off the event bus and custom pending
 * transitions. getBundleExtras is empty, so extras are ignored, and no click handlers are bound.
 */
package com.sollerio.greencar.activity.mine.electricianauth;

import android.os.Bundle;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;

public class EgineerTypeActivity extends BaseActivitySimpleHeader {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_egineer_type;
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
        setTitle("电工类型");
    }
}

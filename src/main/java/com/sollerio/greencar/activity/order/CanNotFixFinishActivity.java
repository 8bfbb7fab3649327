/*
 * Result screen opened after a failed-order report is accepted; it sets its title and closes
 * itself when the back-home button is pressed.
 */
package com.sollerio.greencar.activity.order;

import android.os.Bundle;
import android.view.View;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;

import org.xutils.view.annotation.Event;

public class CanNotFixFinishActivity extends BaseActivitySimpleHeader {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_can_not_fix_finish;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * No extras are read; the screen shows only its layout and fixed title.
     */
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
        setTitle("提交结果");
    }

    @Event({R.id.back_home_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_home_btn:
                // finish() returns to whichever activity lies beneath this one in the back stack.
                finish();
                break;
        }
    }
}

/*
 * Shows the tutorial layout under its own title. On initialisation it stores true under
 * Constants.IS_TUTORIAL in shared preferences, so the flag is set as soon as the screen opens, not
 * when the user finishes reading.
 */
package com.sollerio.greencar.activity.message;

import android.os.Bundle;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.config.Constants;
import com.sollerio.greencar.utils.SharedPreferencesUtils;

public class TutorialActivity  extends BaseActivitySimpleHeader{
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_tutorial;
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

    /**
     * Returns null for the transition type, paired with isCustomPendingTransition returning false.
     */
    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        SharedPreferencesUtils.saveBoolean(this, Constants.IS_TUTORIAL,true);
        setTitle("新手教程");
    }
}

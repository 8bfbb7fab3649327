/*
 * Lets the user choose a certification type. It shows the activity_cert_type layout with a "我要认证"
 * title and a help image on the right of the header. Tapping the junior electrician row opens
 * CertStepsActivity. No extras, event bus or custom transitions are used.
 */
package com.sollerio.greencar.activity.mine.electricianauth;

import android.os.Bundle;
import android.view.View;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;

import org.xutils.view.annotation.Event;

public class CertTypeActivity extends BaseActivitySimpleHeader {


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cert_type;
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
        setTitle("我要认证");
        setRightImage(R.mipmap.cert_help);
    }

    /**
     * xUtils binds this handler only to cert_junior_llt, so no id check is needed, and
     * CertStepsActivity is started without a Bundle.
     */
    @Event(R.id.cert_junior_llt)
    private void onClick(View v) {
        //初级电工认证
        go(CertStepsActivity.class);
    }

}

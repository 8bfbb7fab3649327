/*
 * Offers five order types and returns the tapped one to the caller as a label plus a numeric code.
 * The caller launched it for a result, as ApplyDetailActivity does. Each tap sets RESULT_OK with
 * "typeName" and "typeId" extras and finishes at once, so the screen never stays open after a
 * choice.
 */
package com.sollerio.greencar.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;

import org.xutils.view.annotation.Event;

public class ApplySingleTypeActivity extends BaseActivitySimpleHeader {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_apply_single_type;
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
        setTitle("追单类型");
    }

    /**
     * All five views share this handler, and each case sets a label and a code as a pair; for
     * example, tapping inspec_linear returns code "2010".
     */
    @Event(value = {R.id.mainte_linear, R.id.inspec_linear, R.id.maintena_linear, R.id.figure_linear, R.id.install_linear})
    private void selectType(View view) {
        // The nulls remain only for an id outside the switch, which cannot happen while the
        // annotation's id list and the cases name the same five views.
        String typeName = null;
        String typeId = null;
        switch (view.getId()) {
            case R.id.mainte_linear:
                typeName = "维修";
                typeId = "1010";
                break;

            case R.id.inspec_linear:
                typeName = "巡检";
                typeId = "2010";
                break;
            case R.id.maintena_linear:
                typeName = "保养";
                typeId = "2020";
                break;
            case R.id.figure_linear:
                typeName = "出图";
                typeId = "3010";
                break;
            case R.id.install_linear:
                typeName = "安装";
                typeId = "3020";
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("typeName", typeName);
        bundle.putString("typeId", typeId);
        // The keys match those read in ApplyDetailActivity's onActivityResult.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}

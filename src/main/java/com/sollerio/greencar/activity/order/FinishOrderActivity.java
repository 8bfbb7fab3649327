/*
 * Offers two paths after an order is finished: back to MainActivity, or on to
 * OtherProblemActivity, which receives the site id, phone and order number this screen was given.
 * When that screen returns RESULT_OK for request OTHER_PROBLEAM, this one closes as well, so the
 * user does not come back to it.
 */
package com.sollerio.greencar.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;

import org.xutils.view.annotation.Event;

public class FinishOrderActivity extends BaseActivitySimpleHeader {
    private String site_id;
    private String phone;
    private String order_no;
    /**
     * Request code passed to goForResult and matched again in onActivityResult.
     */
    private final static int OTHER_PROBLEAM=0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_finish_order;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        site_id = extras.getString("site_id");
        phone = extras.getString("phone");
        order_no = extras.getString("order_no");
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
        setTitle("完成工单");
    }

    @Event({R.id.back_btn, R.id.other_problem_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                goThenKill(MainActivity.class);
                break;
            case R.id.other_problem_btn:
                // The three extras are passed on under the same keys they arrived with.
                Bundle bundle1 = new Bundle();
                bundle1.putString("site_id", site_id);
                bundle1.putString("phone", phone);
                bundle1.putString("order_no", order_no);
                goForResult(OtherProblemActivity.class,OTHER_PROBLEAM,bundle1);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves this screen open; only an OK from
        // OtherProblemActivity closes it.
        if(requestCode==OTHER_PROBLEAM&&resultCode==RESULT_OK){
            finish();
        }
    }
}

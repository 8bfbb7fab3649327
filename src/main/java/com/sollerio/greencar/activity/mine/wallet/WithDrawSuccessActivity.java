/*
 * Shows the outcome of a submitted request. The "type" extra chooses between withdrawal texts and
 * deposit-refund texts, and it defaults to withdrawal when absent. The "balance" extra is shown as
 * the given string.
 */
package com.sollerio.greencar.activity.mine.wallet;

import android.os.Bundle;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;

import org.xutils.view.annotation.ViewInject;

public class WithDrawSuccessActivity extends BaseActivitySimpleHeader {

    /**
     * Values expected in the "type" extra. Any value other than TYPE_WITHDRAW shows the
     * deposit-refund texts.
     */
    public static final int TYPE_WITHDRAW = 1;
    public static final int TYPE_DEPOSITE = 2;

    @ViewInject(R.id.withdraw_success_text)
    TextView successText;

    @ViewInject(R.id.withdraw_success_tip)
    TextView successTip;

    @ViewInject(R.id.withdraw_success_balance)
    TextView balance;

    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type",TYPE_WITHDRAW);
        if(type == TYPE_WITHDRAW){
            setTitle("结果详情");
            successText.setText("已提交提现申请");
            successTip.setText("将在3个工作日内到账");
        }else {
            setTitle("保证金退款");
            successText.setText("已提交退还保证金申请");
            successTip.setText("您已成功提交审核，请耐心等待，审核成功后5个工作日内到账");
        }
        // Shown as received. WithDrawActivity passes the typed amount string, and a missing extra
        // leaves null in the view.
        balance.setText(getIntent().getStringExtra("balance"));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_with_draw_success;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }
}

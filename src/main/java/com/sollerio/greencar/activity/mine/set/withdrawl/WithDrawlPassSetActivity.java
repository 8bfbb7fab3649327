/*
 * Lets the user choose between changing and recovering the withdrawal password. The change row
 * opens WithDrawlPassAuthActivity so the current password is checked first. The forget row opens
 * ForgetPassActivity with a "type" int extra of WITHDRAWLPASSTYPE. Both rows go through
 * goThenKill.
 */
package com.sollerio.greencar.activity.mine.set.withdrawl;

import android.os.Bundle;
import android.view.View;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.mine.set.ForgetPassActivity;

import org.xutils.view.annotation.Event;

/**
 * @Description: 这是修改或忘记提现密码
 */
public class WithDrawlPassSetActivity extends BaseActivitySimpleHeader
{


    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_withdrawl_pass;
    }

    @Override
    protected boolean isBindEventBus()
    {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras)
    {

    }

    @Override
    protected boolean isCustomPendingTransition()
    {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType()
    {
        return null;
    }

    @Override
    protected void initViewsAndEvents()
    {
        setTitleByResid(R.string.withdrawl_pass);
    }

    @Event(value = {R.id.change_withdrawl_pass_llt, R.id.forget_withdrawl_pass_llt})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.change_withdrawl_pass_llt:
                goThenKill(WithDrawlPassAuthActivity.class);
                break;
            case R.id.forget_withdrawl_pass_llt:
                Bundle bundle=new Bundle();
                // The "type" extra marks this request to ForgetPassActivity as the
                // withdrawal-password case.
                bundle.putInt("type",ForgetPassActivity.WITHDRAWLPASSTYPE);
                goThenKill(ForgetPassActivity.class,bundle);
                break;


        }
    }

}

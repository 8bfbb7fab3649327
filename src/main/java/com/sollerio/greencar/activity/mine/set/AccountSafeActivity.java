/*
 * Shows the account and security menu. It displays the bound phone number with its middle digits
 * masked, and it sends each tap to a screen chosen from flags held in the LoginUserBean singleton.
 * The phone text is reset in onResume, so a number changed on another screen shows on return.
 * Withdrawal password, gesture lock and real-name auth each pick between two destinations, or a
 * dialog, depending on the current user state.
 */
package com.sollerio.greencar.activity.mine.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.mine.set.realnameauth.RealNameAuthActviity;
import com.sollerio.greencar.activity.mine.set.realnameauth.RealNameAuthSuccessActivity;
import com.sollerio.greencar.activity.mine.set.screenpass.SetGesTureLockSetActivity;
import com.sollerio.greencar.activity.mine.set.screenpass.SetGestureLockActivity;
import com.sollerio.greencar.activity.mine.set.withdrawl.WithDrawlPassActivity;
import com.sollerio.greencar.activity.mine.set.withdrawl.WithDrawlPassSetActivity;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.view.WaitForAuditDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账号与安全
 */
public class AccountSafeActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.withdrawl_pass_txt)
    private TextView withdrawl_pass_txt;
    @ViewInject(R.id.binding_phone_txt)
    private TextView binding_phone_txt;
    @ViewInject(R.id.real_name_auth_txt)
    private TextView real_name_auth_txt;
    @ViewInject(R.id.gesture_lock_txt)
    private TextView        gesture_lock_txt;
    /**
     * Holds the certification flag read on the latest real-name tap; it is read again on every
     * tap, not cached across taps.
     */
    private        String    is_cert;
    /**
     * Created on the first "awaiting audit" tap and reused for later taps.
     */
    private        WaitForAuditDialog waitForAuditDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_account_safe;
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
        setTitleByResid(R.string.account_safe);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than initViewsAndEvents so the masked number follows any change
        // to the stored phone.
        binding_phone_txt.setText(getPhoneStar(LoginUserBean.getInstance().getTel()));
    }

    @Event(value = {R.id.withdrawl_pass_llt, R.id.gesture_lock_llt,
            R.id.bank_card_llt, R.id.real_name_auth_llt},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdrawl_pass_llt:
                // An empty or null stored withdrawal password leads to WithDrawlPassActivity; any
                // set value leads to WithDrawlPassSetActivity.
                if (TextUtils.isEmpty(LoginUserBean.getInstance().getWithdraw_password())) {
                    go(WithDrawlPassActivity.class);
                } else {
                    go(WithDrawlPassSetActivity.class);
                }
                break;
            case R.id.gesture_lock_llt:
                // Only the exact string "0" leads to SetGestureLockActivity; any other value goes
                // to SetGesTureLockSetActivity.
                if(LoginUserBean.getInstance().getIs_password().equals("0")){
                    go(SetGestureLockActivity.class);
                }else{
                    go(SetGesTureLockSetActivity.class);
                }
                break;
            case R.id.bank_card_llt:
                go(BankCardActivity.class);
                break;
            case R.id.real_name_auth_llt:
                // is_cert "1": certified, its data can be viewed; "3": submitted, waiting for the
                // audit; anything else: not yet submitted.
                is_cert = LoginUserBean.getInstance().getIs_cert();
                if ("1".equals(is_cert)) {
                    go(RealNameAuthSuccessActivity.class);
                } else if ("3".equals(is_cert)) {
                    if (waitForAuditDialog == null) {
                        waitForAuditDialog = new WaitForAuditDialog(this);
                    }
                    waitForAuditDialog.show();
                } else {
                    go(RealNameAuthActviity.class);
                }
                break;

        }
    }

    /**
     * Replaces characters at indices 3 to 6 with '*' and keeps the rest: "13812345678" becomes
     * "138****5678", and "1234567" becomes "123****". Null, empty or strings of 6 characters or
     * fewer return "".
     */
    private String getPhoneStar(String phone) {
        String starPhone = "";
        if (!TextUtils.isEmpty(phone) && phone.length() > 6) {
            StringBuilder sb = new StringBuilder();
            char arrays[] = phone.toCharArray(); //toCharArray()方法 获得一个给定字符串所表示的字符数组
            for (int i = 0; i < phone.length(); i++) {
                char ch = arrays[i];
                if (i < 3 || i > 6) {
                    sb.append(ch);
                } else {
                    sb.append('*');
                }
            }
            starPhone = sb.toString();
        }
        return starPhone;
    }

}

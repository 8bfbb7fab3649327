/*
 * First step of adding a bank card. It checks that the name and card number are not empty, then
 * starts EditCardInfoActivity for a result with them as the "name" and "cardNum" extras. When that
 * step returns RESULT_OK, this screen posts AddCardSuccessEvent on the default EventBus and
 * finishes, so both steps close together. It posts the event without subscribing, which is why
 * isBindEventBus returns false.
 */
package com.sollerio.greencar.activity.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.event.AddCardSuccessEvent;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddBankCardActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.editText)
    EditText name ;
    @ViewInject(R.id.editText2)
    EditText cardNum ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加银行卡");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_bank_card;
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


    }

    @Event({R.id.add_card_next})
    private void clickEvent(View view){
        switch (view.getId()){
            case R.id.add_card_next:
                // Fields are checked in order, and only the first empty one is reported.
                if (TextUtils.isEmpty(name.getText().toString()))
                    showToast("请输入姓名");
                else if (TextUtils.isEmpty(cardNum.getText().toString()))
                    showToast("请输入银行卡");
                else {
                    Intent intent =new Intent(this,EditCardInfoActivity.class);
                    intent.putExtra("name",name.getText().toString());
                    intent.putExtra("cardNum",cardNum.getText().toString());
                    // The request code 1 is not checked in onActivityResult; only the result code
                    // matters.
                    startActivityForResult(intent,1);
                }
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the second step, leaves this screen open so the
        // entries can be edited.
        if(resultCode==RESULT_OK){
            EventBus.getDefault().post(new AddCardSuccessEvent());
            finish();
        }
    }
}

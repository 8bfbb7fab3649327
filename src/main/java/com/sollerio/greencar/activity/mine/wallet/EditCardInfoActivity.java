/*
 * Second step of adding a bank card, using the holder name and card number passed in as extras. On
 * start, "BankCard/getCardBank" fills in the issuing bank name and keeps a bank code. The
 * send-code label asks "Login/getVerify" for an SMS code to the entered phone, and success starts
 * a 60-second CountDownTimer. Each tick goes through a Handler that updates the label and the
 * canSendSMS flag. Submit checks the fields and posts everything to "BankCard/addBankCard". Status
 * 1 sets RESULT_OK and finishes, which the first step reacts to. The timer is cancelled in
 * onDestroy.
 */
package com.sollerio.greencar.activity.mine.wallet;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.BankNameListBean;
import com.sollerio.greencar.bean.UpdateSexBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class EditCardInfoActivity extends BaseActivitySimpleHeader {


    @ViewInject(R.id.edit_card_bank_validate)
    EditText validateET ;
    @ViewInject(R.id.edit_card_bank_phone)
    EditText phoneET ;
    @ViewInject(R.id.textView7)
    TextView bankName ;
    @ViewInject(R.id.textView12)
    TextView sendSMS ;

    String name ;
    String cardNum ;


    /**
     * Gate for the send-code click; it is false while the countdown shows seconds.
     */
    boolean canSendSMS = true;

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long millis = msg.getData().getLong("second");
            // Integer division truncates: 59,400 ms shows "59s", while a tick under 1000 ms such
            // as 800 gives 0, resetting the label and allowing a resend before onFinish.
            if(millis/1000 == 0){
                sendSMS.setText("发送验证码");
                canSendSMS = true;
            }else{
                sendSMS.setText(millis/1000+"s");
                canSendSMS = false;
            }

        }
    };

    /**
     * Runs 60000 ms in 1000 ms steps; each tick passes the remaining milliseconds to the handler
     * under the key "second".
     */
    CountDownTimer timer=new CountDownTimer(60000,1000)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
            Message message=handler.obtainMessage();
            Bundle bundle=new Bundle();
            bundle.putLong("second",millisUntilFinished);
            message.setData(bundle);
            handler.sendMessage(message);
        }

        @Override
        public void onFinish()
        {
            // onFinish sets the label directly rather than through the handler.
            sendSMS.setText("发送验证码");
            canSendSMS = true;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("填写银行卡信息");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_card_info;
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
        // Both extras come from AddBankCardActivity; cardNum must be read before getBankName sends
        // it as "card_no".
        name = getIntent().getStringExtra("name");
        cardNum = getIntent().getStringExtra("cardNum");
        getBankName();
    }

    @Event({R.id.button2,R.id.textView12})
    private void clickEvent(View view){
        switch (view.getId()){
            case R.id.button2:
                addBankCard();
                break;
            case R.id.textView12:
                // Taps during the countdown are ignored.
                if(canSendSMS)
                sendSMS();
                break;

        }
    }


    /**
     * The bank code from getBankName, sent with addBankCard; it stays null if the lookup failed or
     * has not returned yet.
     */
    String code ;

    private void getBankName() {

        SimpleCommonCallback<BankNameListBean> callback = new SimpleCommonCallback<BankNameListBean>(EditCardInfoActivity.this){

            @Override
            public void onSuccess(BankNameListBean bankNameListBean, Call call, Response response) {
                // A null body is ignored without a message.
                if (bankNameListBean != null) {
                    if (bankNameListBean.getStatus() == 1) {
                        bankName.setText(bankNameListBean.getData().getParam().getBank());
                        code = bankNameListBean.getData().getParam().getCode();
                    }else {
                        showToast(bankNameListBean.getInfo());
                    }
                }

            }
        }.setShowProgress(true);
        GetRequest request = HttpX.get("BankCard/getCardBank")
                .params("card_no",cardNum);
        request.execute(callback);



    }

    private void addBankCard() {
        // Checks run in order; the bank name is still empty if the lookup failed. The bank code
        // itself is not checked.
        if (TextUtils.isEmpty( cardNum)){
            showToast("请输入银行卡号");
        }else if (TextUtils.isEmpty(bankName.getText().toString())){
            showToast("发卡行不能为空");
        }else if (TextUtils.isEmpty(phoneET.getText().toString())){
            showToast("手机号不能为空");
        }else if (TextUtils.isEmpty(validateET.getText().toString())){
            showToast("验证码不能为空");
        }else {

            SimpleCommonCallback<BankNameListBean> callback = new SimpleCommonCallback<BankNameListBean>(EditCardInfoActivity.this){

                @Override
                public void onSuccess(BankNameListBean bankNameListBean, Call call, Response response) {
                    if (bankNameListBean != null) {
                        if (bankNameListBean.getStatus() == 1) {
                            showToast("添加银行卡成功");
                            // RESULT_OK is what makes AddBankCardActivity post its event and
                            // close.
                            setResult(RESULT_OK);
                            finish();
                        }else {
                            showToast(bankNameListBean.getInfo());
                        }
                    }

                }
            }.setShowProgress(true);
            PostRequest request = HttpX.post("BankCard/addBankCard")
                    .params("cardholder",name)
                    .params("card_number",cardNum)
                    .params("ascription",bankName.getText().toString())
                    .params("code",code)
                    .params("tel",phoneET.getText().toString())
                    .params("verify",validateET.getText().toString());
            request.execute(callback);
        }
    }

    private void sendSMS() {

        SimpleCommonCallback<UpdateSexBean> callback = new SimpleCommonCallback<UpdateSexBean>(this){

            @Override
            public void onSuccess(UpdateSexBean updateSexBean, Call call, Response response) {

              if (updateSexBean != null){
                  if (updateSexBean.getStatus() == 1){
                      showToast("发送成功");
                      // The countdown starts only after the server accepts the send, so a failed
                      // send leaves the label usable at once.
                      timer.start();
                  }else {
                      showToast(updateSexBean.getInfo());
                  }
              }

            }
        }.setShowProgress(true);
        // The phone number is not checked here, so an empty field is sent as is.
        String phoneNum = phoneET.getText().toString();
        LogUtil.e("phone: "+phoneNum);
        HttpX.get("Login/getVerify")
                .params("mobile",phoneNum)
                .params("isFindPwd","1")
                .execute(callback);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the label after the screen is gone.
        timer.cancel();
    }
}

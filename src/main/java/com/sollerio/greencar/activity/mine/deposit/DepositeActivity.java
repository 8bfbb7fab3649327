/*
 * Shows the user's deposit (margin) state and lets them pay it by Alipay or WeChat, or ask for it
 * back. On setup it loads deposit/info and switches between the charge layout and the refund
 * button. A submit tap calls deposit/pay for a model and order, then pay/create with payment "1"
 * or "2" depending on the selected method. Alipay's blocking PayTask runs on a worker thread and
 * reports through the handler field, while WeChat results arrive as EventBus events. Both success
 * paths hide the charge layout and mark the bond as paid through setBondPaid.
 */
package com.sollerio.greencar.activity.mine.deposit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.DepositeBean;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.bean.PayBean;
import com.sollerio.greencar.bean.PayCreateBean;
import com.sollerio.greencar.bean.PayResult;
import com.sollerio.greencar.bean.WeiXinPayBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.event.RefundSuccessEvent;
import com.sollerio.greencar.event.WeixinPayFailEvent;
import com.sollerio.greencar.event.WeixinPaySucessEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.life.ForegroundCallbacks;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DepositeActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.ali_iv)
    ImageView ali_iv;
    @ViewInject(R.id.weixin_iv)
    ImageView weixin_iv;
    @ViewInject(R.id.deposite_back_money)
    TextView backMoney;
    @ViewInject(R.id.bottom_right_text)
    TextView balanceTV;
    @ViewInject(R.id.bottom_middle_text)
    TextView balanceTag;

    @ViewInject(R.id.refuse_text)
    TextView refuseText;
    /**
     * Selected payment method: 0 means Alipay and 1 means WeChat. makeOrder reads it only when the
     * order response arrives, so a switch made while that request is in flight still decides the
     * path.
     */
    private int type = 0;
    /**
     * WeChat API handle, created and registered in initViewsAndEvents; weixinPay uses it, so that
     * setup must run before any payment.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的保证金");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_deposite;
    }

    @Override
    protected boolean isBindEventBus() {
        // Opts into EventBus binding, which the onEventMainThread handlers below depend on to
        // receive WeChat payment results.
        return true;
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
        // Registering the app ID lets WeChat accept the PayReq sent later. Alipay starts
        // preselected, matching type 0.
        api = WXAPIFactory.createWXAPI(this, Config.WEIXIN_APP_ID);
        api.registerApp(Config.WEIXIN_APP_ID);
        ali_iv.setBackgroundResource(R.mipmap.icon_selected);
        weixin_iv.setBackgroundResource(R.mipmap.icon_unselected);
        type = 0;
        getDepositInfo();
    }

    private void getDepositInfo() {
        HttpX.post("deposit/info").execute(new SimpleCommonCallback<DepositeBean>(this) {
            @Override
            public void onSuccess(DepositeBean depositeBean, Call call, Response response) {
                // Status 1 is success; any other status only shows the server's info message.
                if (depositeBean.getStatus() == 1) {
                    balanceTag.setVisibility(View.VISIBLE);
                    balanceTV.setText(depositeBean.getData().getParam().getPayed_margin());
                    // margin_status "1" means the deposit is paid, so the paid amount and the
                    // refund button are shown. Otherwise the charge layout is shown with the
                    // margin value.
                    if(TextUtils.equals(depositeBean.getData().getParam().getMargin_status(),"1")){
                        showChargeView(false);
                        balanceTV.setText(depositeBean.getData().getParam().getPayed_margin());
                    }else{
                        showChargeView(true);
                        balanceTV.setText(depositeBean.getData().getParam().getMargin());

                    }
                    // refund_status "1" leaves the refund button disabled with an under-review
                    // label, so no second refund dialog can be opened from here.
                    if (TextUtils.equals(depositeBean.getData().getParam().getRefund_status(),"1")){
                        backMoney.setText("保证金退回审核中");
                        backMoney.setEnabled(false);
                    }else if(TextUtils.equals(depositeBean.getData().getParam().getRefund_status(),"3")){
                    }
                    // refund_status "-1" reveals the refusal text returned by the server.
                    if (TextUtils.equals(depositeBean.getData().getParam().getRefund_status(),"-1")){
                        refuseText.setVisibility(View.VISIBLE);
                        refuseText.setText("   拒绝理由："+depositeBean.getData().getParam().getRefusal());
                    }
                } else {
                    showToast(depositeBean.getInfo());
                }
            }
        });
    }

    @Event({R.id.ali_rl, R.id.weixin_rl, R.id.withdraw_submit,R.id.deposite_back_money})
    private void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.ali_rl:
                type = 0;
                ali_iv.setBackgroundResource(R.mipmap.icon_selected);
                weixin_iv.setBackgroundResource(R.mipmap.icon_unselected);
                break;
            case R.id.weixin_rl:
                type = 1;
                ali_iv.setBackgroundResource(R.mipmap.icon_unselected);
                weixin_iv.setBackgroundResource(R.mipmap.icon_selected);
                break;
            case R.id.withdraw_submit:
                //创建订单
                makeOrder();
                break;
            case R.id.deposite_back_money:
                // The dialog gets the displayed amount as text. After a successful refund it
                // forwards that text to WithDrawSuccessActivity as the balance extra.
                DepositeBackDialog dialog = new DepositeBackDialog(this,balanceTV.getText().toString());
                dialog.show();
                break;
        }
    }

    private void makeOrder() {
        // deposit/pay only creates the order. Its model and order values then go to pay/create,
        // and type decides whether the Alipay or the WeChat path runs.
        HttpX.post("deposit/pay").execute(new SimpleCommonCallback<PayBean>(this) {
            @Override
            public void onSuccess(PayBean payBean, Call call, Response response) {
                if (payBean.getStatus() == 1) {
                    if (type == 0) {
                        aliPay(payBean.getData().getParam().getModel(), payBean.getData().getParam().getOrder() + "");
                    } else {
                        weixinPay(payBean.getData().getParam().getModel(), payBean.getData().getParam().getOrder() + "");
                    }
                } else {
                    showToast(payBean.getInfo());
                }
            }
        });
    }

    private void aliPay(String model, String order) {
        // payment "1" selects Alipay. The returned param is the order string handed unchanged to
        // PayTask, and the loading dialog stays up until the handler receives the result.
        HttpX.post("pay/create").params("payment", "1").params("type", "app").params("model", model).params("order", order).execute(new SimpleCommonCallback<PayCreateBean>(this) {
            @Override
            public void onSuccess(PayCreateBean payCreateBean, Call call, Response response) {
                if (payCreateBean.getStatus() == 1) {
                    showLoadingDialog();
                    ForegroundCallbacks.get().setLoad(true);
                    doFinalALiPay(payCreateBean.getData().getParam());
                }
            }
        });
    }

    private void weixinPay(String model, String order) {
        // The response is read as a raw string and parsed with Gson here, unlike the typed
        // callback in aliPay; payment "2" selects WeChat.
        HttpX.post("pay/create").params("payment", "2").params("type", "app").params("model", model).params("order", order).execute(new SimpleCommonCallback<String>(this) {
            @Override
            public void onSuccess(String string, Call call, Response response) {
                WeiXinPayBean weiXinBean = new Gson().fromJson(string, WeiXinPayBean.class);
                if (weiXinBean.getStatus() == 1) {
                    showLoadingDialog();
                    ForegroundCallbacks.get().setLoad(true);
                    PayReq req = new PayReq();
                    req.appId = weiXinBean.getData().getParam().getAppid();
                    req.partnerId = weiXinBean.getData().getParam().getPartnerid();
                    req.prepayId = weiXinBean.getData().getParam().getPrepayid();
                    req.nonceStr = weiXinBean.getData().getParam().getNoncestr();
                    req.timeStamp = weiXinBean.getData().getParam().getTimestamp() + "";
                    req.packageValue = weiXinBean.getData().getParam().getPackageX();
                    req.sign = weiXinBean.getData().getParam().getSign();
                    req.extData = "app data"; // optional
                    // sendReq only hands the request to WeChat. The outcome comes back later as
                    // WeixinPaySucessEvent or WeixinPayFailEvent, and each of them dismisses the
                    // loading dialog shown above.
                    api.sendReq(req);
                }
            }
        });
    }

    private void doFinalALiPay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw
        // result string goes to the handler with what 0, so no view is touched off the main
        // thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(DepositeActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The field initializer runs on the thread that builds the activity, so handleMessage runs on
     * the main thread and may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // The loading dialog closes for every outcome. Only 9000 counts as paid, 8000
                    // means the result is still being confirmed, and any other code is reported as
                    // not completed.
                    dissmissLoadingDialog();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        showChargeView(false);
                        setBondPaid();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            showToast("支付未完成");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * EventBus calls onEventMainThread handlers on the main thread, so they can dismiss dialogs
     * and show toasts directly.
     */
    public void onEventMainThread(WeixinPayFailEvent weixinPayFailEvent) {
        dissmissLoadingDialog();
        showToast("微信支付失败");
    }

    /**
     * Ends in the same state as Alipay code 9000: the charge layout is hidden and the bond is
     * marked paid.
     */
    public void onEventMainThread(WeixinPaySucessEvent weixinPaySucessEvent) {
        dissmissLoadingDialog();
        showToast("支付成功");
        showChargeView(false);
        setBondPaid();
    }

    /**
     * Records the paid deposit locally; MainActivity redraws the drawer's bond icon from is_bond
     * on RefundSuccessEvent.
     */
    private void setBondPaid() {
        LoginUserBean.getInstance().setIs_bond("1");
        LoginUserBean.getInstance().save();
        EventBus.getDefault().post(new RefundSuccessEvent());
    }

    /**
     * The refund button and the charge layout are shown opposite each other. false hides the
     * charging layout and shows the refund button, and true does the reverse.
     */
    public void showChargeView(boolean isShow) {
        if (!isShow) {
            backMoney.setVisibility(View.VISIBLE);
            findViewById(R.id.deposite_charge_layout).setVisibility(View.GONE);
        } else {
            backMoney.setVisibility(View.GONE);
            findViewById(R.id.deposite_charge_layout).setVisibility(View.VISIBLE);
        }
    }
}

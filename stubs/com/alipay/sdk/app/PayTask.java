/* Stand-in for Alipay payment (a billing service): written from the app's callers. Every payment
   comes back unpaid, as a user cancel: resultStatus={6001};memo={...};result={} */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消支付};result={}";
    }
}

/* Stand-in for WeChat pay (a billing service): every payment comes back unpaid. sendReq answers the
   way WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity with the response in the
   intent; handleIntent turns that intent into a PayResp with errCode -2 (user cancelled) or -1. */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

final class PayStandInApi implements IWXAPI {

    private static final String EXTRA_COMMAND = "wx_standin_command";
    private static final String EXTRA_ERR_CODE = "wx_standin_err_code";
    private static final String EXTRA_TRANSACTION = "wx_standin_transaction";
    private static final String EXTRA_PREPAY_ID = "wx_standin_prepay_id";
    private static final String EXTRA_EXT_DATA = "wx_standin_ext_data";

    private final Context context;
    private final String appId;
    /** The app id last registered with registerApp; registering makes nothing pay. */
    private String registeredAppId;

    PayStandInApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        PayReq pay = (PayReq) req;
        // If partnerId, prepayId or sign is empty, the answer is failure (-1) rather than user
        // cancelled (-2). No external payment app is ever opened.
        boolean complete = !TextUtils.isEmpty(pay.partnerId) && !TextUtils.isEmpty(pay.prepayId)
                && !TextUtils.isEmpty(pay.sign);
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
        intent.putExtra(EXTRA_ERR_CODE, complete ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_COMM);
        intent.putExtra(EXTRA_TRANSACTION, pay.transaction);
        intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
        intent.putExtra(EXTRA_EXT_DATA, pay.extData);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // An intent without the command extra reads as 0, so intents not sent by sendReq are
        // refused.
        if (intent == null || handler == null
                || intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        PayResp resp = new PayResp();
        // Only "cancelled" or "failed" can come out of this stand-in.
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM) == BaseResp.ErrCode.ERR_USER_CANCEL
                ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_COMM;
        resp.errStr = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "user cancelled" : "payment failed";
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
        resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
        handler.onResp(resp);
        return true;
    }
}

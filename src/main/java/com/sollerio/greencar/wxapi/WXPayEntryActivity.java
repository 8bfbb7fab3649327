package com.sollerio.greencar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.event.WeixinPayFailEvent;
import com.sollerio.greencar.event.WeixinPaySucessEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat hands the result of a payment to this activity. It passes the result on to
 * DepositeActivity as WeixinPaySucessEvent (errCode 0) or WeixinPayFailEvent, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Config.WEIXIN_APP_ID);
        // An intent that is not a WeChat result leaves nothing to wait for here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new WeixinPaySucessEvent());
            } else {
                EventBus.getDefault().post(new WeixinPayFailEvent());
            }
        }
        finish();
    }
}

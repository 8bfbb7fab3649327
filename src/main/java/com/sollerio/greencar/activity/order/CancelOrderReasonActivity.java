/*
 * Asks for a cancellation reason and posts it with the order number to the cancel endpoint. The
 * confirm button rejects an empty reason before any request is sent. On success the screen returns
 * RESULT_OK to its caller and closes; other replies show the server's info text and leave it open.
 */
package com.sollerio.greencar.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.GrabOrderBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 取消原因
 */

public class CancelOrderReasonActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.info_content)
    private EditText infoEdit;
    /**
     * Read from the "orderNo" extra, a different key from the "order_no" used by the other order
     * screens.
     */
    private String orderNo;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cancel_order_reason;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderNo = extras.getString("orderNo");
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
        setTitle("取消原因");
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.custom_service_icon);
    }

    @Event({R.id.image_right, R.id.confirm_btn, R.id.image_right})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.confirm_btn:
                // Only a field of length zero is refused; a reason made only of spaces passes and
                // is sent as typed.
                if(infoEdit.getText().length()==0){
                    showToast("请填写原因");
                }else {
                    cancelOrder();
                }
                break;
        }
    }

    private void cancelOrder() {
        // Sends orderNo, the reason text as it reads when the request is made, and a type value
        // that is always 6.
        HttpX.post(Config.URL_CANCEL_ORDER)
                .params("orderNo", orderNo)
                .params("cancelReason", infoEdit.getText().toString())
                .params("type", 6)
                .execute(
                new SimpleCommonCallback<GrabOrderBean>(CancelOrderReasonActivity.this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        // A null bean leaves the screen unchanged and shows no message.
                        if (grabOrderBean != null) {
                            // Only status 200 counts as success here. RESULT_OK lets the calling
                            // activity react in onActivityResult after finish().
                            if (grabOrderBean.getStatus() == 200) {
                                showToast("取消成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }


                }.setShowProgress(true));
    }
}

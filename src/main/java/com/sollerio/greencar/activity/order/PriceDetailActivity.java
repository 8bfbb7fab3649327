/*
 * Shows a car's price breakdown. The total fee passed in as an extra is shown at once. Start
 * distance, start price and over-distance price are fetched from Config.URL_PRICE_DETAIL for the
 * car id and the city held in WireManApp.locationCity. A customer button opens a call dialog for a
 * fixed service number.
 */
package com.sollerio.greencar.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.IntentUtils;
import com.sollerio.greencar.R;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.PriceDetailBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.CallServicerDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PriceDetailActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.start_km)
    TextView startKmText;

    @ViewInject(R.id.start_km_price)
    TextView startKmPriceText;

    @ViewInject(R.id.start_over_price)
    TextView startOverPiceText;

    @ViewInject(R.id.total_feel)
    TextView totalFeelText;

    /**
     * Both values come from the launching extras; totalFeel is shown as received, without
     * formatting.
     */
    private String carId, totalFeel;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.price_detail_activity;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        carId = extras.getString("car_id");
        totalFeel = extras.getString("total_feel");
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
        setTitle("价格明细");

        totalFeelText.setText(totalFeel);

        // The fetch starts after the views are bound, because its callback writes into them.
        doGetPriceDetail();
    }

    @Event(value = {R.id.customer_button})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_button:
                showCallDialog();
                break;
            default:
                break;
        }
    }

    private void showCallDialog() {
        // A new dialog is built on every tap rather than cached.
        final CallServicerDialog mCallServicerDialog = new CallServicerDialog(this).setPhone("12300000000");
        mCallServicerDialog.setOnConfirmClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallServicerDialog.dismiss();
                // The check is on a non-empty literal, so it always passes and the dialer always
                // opens after confirm.
                if (!TextUtils.isEmpty("12300000000")) {
                    startActivity(IntentUtils.getDialIntent("12300000000"));
                }
            }
        });
        mCallServicerDialog.show();
    }

    private void doGetPriceDetail() {
        // With no city, no request is made; the user is asked to turn on location and the price
        // rows keep their layout defaults.
        if (TextUtils.isEmpty(WireManApp.locationCity)) {
            showToast("请开启定位");
        } else {
            HttpX.get(Config.URL_PRICE_DETAIL)
                    .params("carId", carId)
                    .params("cityName", WireManApp.locationCity)
                    .execute(new SimpleCommonCallback<PriceDetailBean>(this) {
                        @Override
                        public void onSuccess(PriceDetailBean priceDetailBean, Call call, Response response) {
                            if (priceDetailBean != null) {
                                // This endpoint signals success with status 200, unlike the status
                                // 1 checks in the work-order screens. A null bean or null data
                                // leaves the views unchanged.
                                if (priceDetailBean.getStatus() == 200) {
                                    PriceDetailBean.DataBean data = priceDetailBean.getData();
                                    if (data != null) {
                                        // For example, a start step of 3 shows "起步价（3公里）", and the
                                        // two prices are prefixed with the money_sign string
                                        // resource.
                                        startKmText.setText("起步价（" + data.getStartStep() + "公里）");
                                        startKmPriceText.setText(mContext.getString(R.string.money_sign) + data.getStartPrice());
                                        startOverPiceText.setText(mContext.getString(R.string.money_sign) + data.getOverPrice());
                                    }
                                } else {
                                    showToast(priceDetailBean.getInfo());
                                }
                            }
                        }
                    });
        }
    }
}

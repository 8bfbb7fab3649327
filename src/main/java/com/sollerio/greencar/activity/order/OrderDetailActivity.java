/*
 * Loads one order from the server using the device's last known position, shows its details and
 * the button set for its status, and sends each driver action to the server. onClick routes the
 * buttons to grabbing, accepting or refusing an assigned order, starting and completing the trip,
 * confirming payment, calling a contact, navigation, price details and cancellation. Starting and
 * completing first require the current position to lie within 1000 metres of the pick-up or
 * drop-off point. infoBean, set by doGetOrderInfo, is read by most handlers, and each redraw
 * refreshes order_no from it.
 */
package com.sollerio.greencar.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps2d.AMapUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.sollerio.greencar.R;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.GrabOrderBean;
import com.sollerio.greencar.bean.OrderInfoBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.event.GrabOrderSuccessEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.utils.MapUtil;
import com.sollerio.greencar.utils.StringUtils;
import com.sollerio.greencar.view.CallServicerDialog;
import com.sollerio.greencar.view.GrapSuccessDialog;
import com.sollerio.greencar.view.StartFixDialog;
import com.lzy.okgo.request.BaseRequest;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows one order and moves it through its statuses. After each successful server call the local
 * status is set and updateView redraws, so the order is not fetched again. Each change also sets
 * result 1010, on which the order list that opened this screen reloads.
 */
public class OrderDetailActivity extends BaseActivitySimpleHeader {

    /**
     * Request code for the cancel-reason screen; onActivityResult acts only when a result carries
     * this code together with RESULT_OK.
     */
    private static final int GO_TO_CANCEL_ORDER = 101;

    /**
     * The order as last returned by the detail request, null until that request succeeds. Status
     * handlers change only its orderStatus locally and then redraw.
     */
    private OrderInfoBean.DataBean infoBean;

    /**
     * order_id is sent only with the detail request and guards doStartHandleOrder; order_no is
     * sent with every status request and is replaced by the loaded order's number in updateView.
     */
    private String order_id;
    private String order_no;

    @ViewInject(R.id.grab_btn)
    Button grabButton;

    @ViewInject(R.id.order_start_bottom_btn_layout)
    LinearLayout orderStartBottom;

    @ViewInject(R.id.order_complete_bottom_btn_layout)
    LinearLayout orderCompleteBottom;

    @ViewInject(R.id.order_already_complete_bottom_layout)
    LinearLayout orderAlreadyCompleteBottom;

    @ViewInject(R.id.order_recept_bottom_btn_layout)
    LinearLayout orderReceptBottom;

    @ViewInject(R.id.order_status)
    TextView orderStatusText;

    @ViewInject(R.id.order_no)
    TextView orderNumText;

    @ViewInject(R.id.total_feel)
    TextView totalFeelText;

    @ViewInject(R.id.distance_you)
    TextView distanceYouText;

    @ViewInject(R.id.start_name)
    TextView startNameText;

    @ViewInject(R.id.start_address)
    TextView startAddressText;

    @ViewInject(R.id.start_contact_name)
    TextView startContactName;

    @ViewInject(R.id.start_contact_tel)
    TextView startContactTel;

    @ViewInject(R.id.end_name)
    TextView endNameText;

    @ViewInject(R.id.end_address)
    TextView endAddressName;

    @ViewInject(R.id.end_contact_name)
    TextView endContactName;

    @ViewInject(R.id.end_contact_tel)
    TextView endContactTel;

    @ViewInject(R.id.distance)
    TextView distanceText;

    @ViewInject(R.id.car_text)
    TextView carText;

    @ViewInject(R.id.depar_time)
    TextView deparTimeText;

    @ViewInject(R.id.complete_time)
    TextView completeTimeText;

    @ViewInject(R.id.industry_text)
    TextView industryText;

    @ViewInject(R.id.describe_text)
    TextView describeText;

    @ViewInject(R.id.pay_type)
    TextView payTypeText;

    @ViewInject(R.id.price_text)
    TextView priceText;

    @ViewInject(R.id.start_time)
    TextView startTimeText;

    @ViewInject(R.id.text_bottom_price)
    TextView textBottomPrice;

    @ViewInject(R.id.sure_collection)
    Button sureCollectionBtn;

    @ViewInject(R.id.sv_content)
    ScrollView svContent;

    @ViewInject(R.id.order_txt)
    TextView orderTxt;

    private String dealType;

    private AMapLocationClient aMapLocationClient = null; //定位发起端

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Both ids come from the launch extras; nothing is substituted when one is missing.
        order_id = extras.getString("order_id");
        order_no = extras.getString("order_no");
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
        setTitle("订单详情");

        // Nothing is shown until this request succeeds and calls updateView.
        doGetOrderInfo();
    }

    @Event({R.id.grab_btn, R.id.start_contact_tel, R.id.route_linear, R.id.end_contact_tel, R.id.price_detail,
            R.id.start_btn_cancel, R.id.complete_btn_cancel, R.id.btn_start, R.id.btn_complete, R.id.recept_btn_cancel,
            R.id.btn_recept, R.id.sure_collection})
    private void onClick(View view) {
        // Handlers other than the cancel and refuse buttons read infoBean, which is set only after
        // the detail request succeeds.
        switch (view.getId()) {
            case R.id.grab_btn:  //抢单
                doAcceptOrder();
                break;
            case R.id.start_contact_tel:  //拨打发货方电话
                callTelephone(infoBean.getTel());
                break;
            case R.id.route_linear:
                //开启导航
                double mEndLng = Double.valueOf(infoBean.getEndLng());
                double mEndLat = Double.valueOf(infoBean.getEndLat());
                LatLng pStart = new LatLng(Double.valueOf(infoBean.getStartLat()), Double.valueOf(infoBean.getStartLng()));
                LatLng pEnd = new LatLng(mEndLat, mEndLng);
                Poi startPoi = new Poi("起点", pStart, "");
                Poi endPoi = new Poi("终点", pEnd, "");
                // MapUtil.startMapNav receives both points; the point names are fixed labels, not
                // addresses.
                MapUtil.startMapNav(mActivity, startPoi, endPoi);

                break;
            case R.id.end_contact_tel:
                //拨打收货方电话
                callTelephone(infoBean.getCollectTel());
                break;

            case R.id.price_detail:
                //进入价格详情页面
                Bundle bundleDetail = new Bundle();
                // The expected car is passed on as a string id together with the total fee string.
                bundleDetail.putString("car_id", String.valueOf(infoBean.getExpectCar()));
                bundleDetail.putString("total_feel", infoBean.getTotalFee());
                go(PriceDetailActivity.class, bundleDetail);

                break;
            // The cancel buttons of the accepted and in-progress layouts both open the reason
            // screen with order_no; the outcome arrives in onActivityResult.
            case R.id.start_btn_cancel:  //取消订单
            case R.id.complete_btn_cancel:
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", order_no);
                goForResult(CancelOrderReasonActivity.class, GO_TO_CANCEL_ORDER, bundle);
                break;
            case R.id.btn_start:  //装货
                startHandleOrder();
                break;
            case R.id.btn_complete:
                completeOrder();
                break;
            case R.id.recept_btn_cancel:  //拒绝接收
                doRefuseOrder();
                break;
            case R.id.btn_recept:  //处理已分配订单
                doAcceptAssign();
                break;
            case R.id.sure_collection: //确认收款
                doReceiveConfirm();
                break;

        }
    }

    /**
     * Marks the trip done after a distance check against the drop-off point, then picks the local
     * status to show from the pay type.
     */
    private void completeOrder() {
        dealType = "complete";
        //检查地理位置是否在一公里以内
        try {
            // WireManApp.locationLatLng is the position kept at app level; the drop-off point is
            // parsed from the order's string coordinates.
            float distance = AMapUtils.calculateLineDistance(WireManApp.locationLatLng, new com.amap.api.maps2d.model.LatLng(Double.valueOf(infoBean.getEndLat()),
                    Double.valueOf(infoBean.getEndLng())));
            // calculateLineDistance gives metres, so 1000.4 m is refused while exactly 1000 m
            // passes.
            if (distance > 1000) {
                showToast("距离目的地点不能大于一公里");
                return;
            }
        } catch (Exception e) {
            // If the distance cannot be computed, for example from a non-numeric coordinate, the
            // exception is only logged and completion goes ahead without the check.
            e.printStackTrace();
        }
        //根据支付方式决定完成后的订单状态
        if ("1".equals(infoBean.getPayType())) {
            completeMyOrder("100");
        } else {
            completeMyOrder("50");
        }
    }

    //执行订单
    private void startHandleOrder() {
        // Same 1000-metre check as completeOrder, measured to the pick-up point instead; a failed
        // computation is logged and the start request still goes out.
        dealType = "start";
        //检查地理位置是否在一公里以内
        try {
            float distance = AMapUtils.calculateLineDistance(WireManApp.locationLatLng, new com.amap.api.maps2d.model.LatLng(Double.valueOf(infoBean.getStartLat()),
                    Double.valueOf(infoBean.getStartLng())));
            if (distance > 1000) {
                showToast("距离出发地点不能大于一公里");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        doStartHandleOrder();
    }

    //拒单
    private void doRefuseOrder() {
        // Refusal is type 4; on success the screen closes with result 1010 instead of redrawing. A
        // null response does nothing, and a non-200 status shows the server's message.
        HttpX.post(Config.URL_REFUSE_ORDER)
                .params("orderNo", order_no)
                .params("type", 4)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {

                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {

                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 200) {
                                showToast("拒接成功");
                                setResult(1010);
                                finish();
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }
                }.setShowProgress(true));
    }

    //已分配的接单
    private void doAcceptAssign() {
        // Uses the same URL and type 1 as doAcceptOrder; success moves the local status from 25 to
        // 30, which swaps the accept/refuse buttons for the start/cancel layout.
        HttpX.post(Config.URL_ACCEPT_ORDER)
                .params("orderNo", order_no)
                .params("type", 1)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {

                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {

                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 200) {
                                showToast("接单成功");
                                setResult(1010);
                                infoBean.setOrderStatus(30);
                                updateView();
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }
                }.setShowProgress(true));
    }

    //确认收款
    private void doReceiveConfirm() {
        // Payment confirmation is type 5; success sets local status 100, which hides the
        // confirm-collection button and shows the settled text.
        HttpX.post(Config.URL_RECEIVE_CONFIRM)
                .params("orderNo", order_no)
                .params("type", 5)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {

                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {

                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 200) {
                                showToast("确认收款成功");
                                setResult(1010);
                                infoBean.setOrderStatus(100);
                                updateView();
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }
                }.setShowProgress(true));
    }

    //拨打电话
    private void callTelephone(final String telephone) {
        // The dialog shows the number first; with an empty number the confirm button only closes
        // the dialog and no dialer opens.
        final CallServicerDialog mCallServicerDialog = new CallServicerDialog(this).setPhone(telephone);
        mCallServicerDialog.setOnConfirmClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallServicerDialog.dismiss();
                if (!TextUtils.isEmpty(telephone)) {
                    startActivity(IntentUtils.getDialIntent(telephone));
                }
            }
        });
        mCallServicerDialog.show();
    }

    /**
     * Runs once the distance check has passed and sends type 2; success sets local status 40.
     * Because updateView opens the start-repair dialog for status 40 when the order has a type,
     * that dialog follows right after a successful start on such orders.
     */
    private void doStartHandleOrder() {
        if (!TextUtils.isEmpty(order_id)) {
            HttpX.post(Config.URL_START_HANDLE_ORDER)
                    .params("orderNo", order_no)
                    .params("type", 2)
                    .execute(new SimpleCommonCallback<GrabOrderBean>(this) {

                        @Override
                        public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                            if (grabOrderBean.getStatus() == 200) {
                                showToast("订单开始处理");
                                setResult(1010);
                                infoBean.setOrderStatus(40);
                                updateView();
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }.setShowProgress(true));
        }
    }

    //确认完成
    private void completeMyOrder(final String orderStatus) {
        // Every completion sends type 3; orderStatus ("100" or "50") only decides what the screen
        // shows afterwards and is parsed with Integer.valueOf.
        HttpX.post(Config.URL_COMPLETE_ORDER)
                .params("orderNo", order_no)
                .params("type", 3)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // This loading dialog is separate from the callback's own progress
                        // display. It is dismissed in onSuccess and onError.
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        dissmissLoadingDialog();
                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 200) {
                                showToast("订单已完成");
                                setResult(1010);
                                infoBean.setOrderStatus(Integer.valueOf(orderStatus));
                                updateView();
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dissmissLoadingDialog();
                    }
                }.setShowProgress(true));
    }

    /**
     * Grabbing an open order sends the same request as doAcceptAssign, but success also shows a
     * confirmation dialog and posts GrabOrderSuccessEvent. isBindEventBus returns false, so this
     * screen does not receive that event itself.
     */
    private void doAcceptOrder() {
        HttpX.post(Config.URL_ACCEPT_ORDER)
                .params("orderNo", order_no)
                .params("type", 1)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {

                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {

                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 200) {
                                showToast("抢单成功");
                                setResult(1010);
                                infoBean.setOrderStatus(30);

                                final GrapSuccessDialog grapSuccess = new GrapSuccessDialog(OrderDetailActivity.this);
                                grapSuccess.setOnConfirmClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        grapSuccess.dismiss();
                                    }
                                });
                                grapSuccess.show();

                                // updateView hides the grab button and shows the accepted layout
                                // behind the dialog.
                                updateView();

                                //发消息
                                EventBus.getDefault().post(new GrabOrderSuccessEvent());
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * Redraws everything from infoBean. All status-dependent bottom views are hidden first, so at
     * most one set becomes visible below. Statuses: below 25 open, 25 assigned, 30 accepted, 40 in
     * progress, 50 completed, 100 settled.
     */
    private void updateView() {
        if (infoBean != null) {
            svContent.setVisibility(View.VISIBLE);
            // Keeps order_no in step with the loaded order for later status requests.
            order_no = infoBean.getOrderNo();
            orderNumText.setText("订单编号：" + order_no);

            grabButton.setVisibility(View.GONE);//布局

            orderStartBottom.setVisibility(View.GONE);//布局
            orderCompleteBottom.setVisibility(View.GONE);//布局
            orderAlreadyCompleteBottom.setVisibility(View.GONE);//布局
            orderReceptBottom.setVisibility(View.GONE);//布局

            // Cleared so the bottom price appears only for statuses 50 and 100.
            textBottomPrice.setText("");//布局

            String orderStatus = null;
            // A status matching no branch, such as 35, hides every action and leaves the status
            // text empty, since TextView shows null as an empty string.
            if (infoBean.getOrderStatus() < 25) { //已创建
                orderStatus = "待抢单";
                grabButton.setVisibility(View.VISIBLE);

            } else if (infoBean.getOrderStatus() == 25) {  //已分配
                orderStatus = "待接收";
                orderReceptBottom.setVisibility(View.VISIBLE);

            } else if (infoBean.getOrderStatus() == 30) {   //已接单
                orderStatus = "已接单";
                orderStartBottom.setVisibility(View.VISIBLE);

            } else if (infoBean.getOrderStatus() == 40) {   //开始处理
                orderStatus = "处理中";
                orderCompleteBottom.setVisibility(View.VISIBLE);

            } else if (infoBean.getOrderStatus() == 50) {   //已完成
                orderStatus = "已完成";

                orderAlreadyCompleteBottom.setVisibility(View.VISIBLE);
                // The raw total-fee string follows the currency sign taken from resources.
                textBottomPrice.setText(mContext.getString(R.string.money_sign) + infoBean.getTotalFee());//底部价格
                // Status 50 still waits for payment confirmation, so the collect button is shown;
                // the status 100 branch hides it again.
                sureCollectionBtn.setVisibility(View.VISIBLE);
                orderTxt.setText("订单已完成");


            } else if (infoBean.getOrderStatus() == 100) {   //已收款
                orderStatus = "已结算";

                orderAlreadyCompleteBottom.setVisibility(View.VISIBLE);
                textBottomPrice.setText(mContext.getString(R.string.money_sign) + infoBean.getTotalFee());//底部价格
                sureCollectionBtn.setVisibility(View.GONE);
                orderTxt.setText("订单已结算");
            }

            orderStatusText.setText(orderStatus); //订单状态
            startTimeText.setText(infoBean.getStartTime()); //顶部时间
            totalFeelText.setText(mContext.getString(R.string.money_sign) + infoBean.getTotalFee()); //总金额
            // Distance from the current position to the pick-up point, recomputed at each redraw;
            // doGetOrderInfo runs its request only when this position is known.
            float distance = AMapUtils.calculateLineDistance(WireManApp.locationLatLng, new
                    com.amap.api.maps2d.model.LatLng(Double.valueOf(infoBean.getStartLat()), Double.valueOf
                    (infoBean.getStartLng())));
            distanceYouText.setText("距您" + StringUtils.getDistance(distance));
            // A repair order (non-null type) in progress opens the start-repair dialog on each
            // redraw; the distance is cut to whole metres, e.g. 523.8 becomes 523.
            if (infoBean.getOrderStatus() == 40 && infoBean.getType() != null) {  //维修工单处理中
                showStartFix((int) distance);
            }
            startNameText.setText(infoBean.getHouse()); //出发地
            startAddressText.setText(infoBean.getStartAddr());
            startContactName.setText(infoBean.getContacts());
            startContactTel.setText(infoBean.getTel());
            endNameText.setText(infoBean.getCollectHouse()); //目的地
            endAddressName.setText(infoBean.getEndAddr());
            endContactName.setText(infoBean.getCollectContacts());
            endContactTel.setText(infoBean.getCollectTel());
            // This is the order's own distance as sent by the server, not the distance to the
            // driver shown above.
            distanceText.setText(String.valueOf(infoBean.getDistance()));
            OrderInfoBean.DataBean.CarModel carModel = infoBean.getCarModel();
            if (carModel != null) {
                // Car length in millimetres, load in tonnes and volume in cubic metres are joined
                // into one line.
                carText.setText(carModel.getModelName() + ", " + carModel.getCarLong() + "mm, " +
                        carModel.getLoad() + "吨, " + carModel.getVolume() + "方"); //需要用车
            }
            deparTimeText.setText(infoBean.getStartTime());
            completeTimeText.setText(infoBean.getCompleteTime());
            industryText.setText(infoBean.getIndustry());
            describeText.setText(infoBean.getDescribe());

            String payType = infoBean.getPayType();
            //支付方式  1公司后付(公账) 2公司后付(对私) 3线下付款
            if ("3".equals(payType)) {
                payTypeText.setText("线下支付");
            } else if ("2".equals(payType)) {
                payTypeText.setText("支付给企业（非公账）");
            } else if ("1".equals(payType)) {
                payTypeText.setText("支付给企业(公账)");
            }
            priceText.setText(mContext.getString(R.string.money_sign) + infoBean.getTotalFee());

        }
    }

    //开始维修：进入设备列表，或上报无法维修
    private void showStartFix(final int distance) {
        // Offers two routes: confirm opens the equipment list with the order number, site, phone,
        // type, apply flag and distance to the pick-up point; cannot-fix opens the report screen
        // with only the order number and a title.
        final StartFixDialog startFixDialog = new StartFixDialog(this);
        startFixDialog.setOnConfirmClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFixDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("order_no", order_no);
                bundle.putString("site_id", infoBean.getSiteId());
                bundle.putString("phone", infoBean.getTel());
                bundle.putString("type", infoBean.getType());
                bundle.putBoolean("is_show_apply", true);
                bundle.putInt("distance", distance);
                go(SelectEquipmentActivity.class, bundle);
            }
        });
        startFixDialog.setOnCannotFixClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFixDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("order_no", order_no);
                bundle.putString("title", "无法维修");
                go(CanNotFixActivity.class, bundle);
            }
        });
        startFixDialog.show();
    }

    private void doGetOrderInfo() {

        // Without a known position no request is sent and the screen stays unfilled.
        if (WireManApp.locationLatLng != null) {
            HttpX.get(Config.URL_ORDER_DETAIL)
                    .params("orderId", order_id)
                    .params("lng", WireManApp.locationLatLng.longitude)
                    .params("lat", WireManApp.locationLatLng.latitude)
                    .execute(new SimpleCommonCallback<OrderInfoBean>(this) {

                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            // The loading dialog stays up until onSuccess or onError closes it.
                            showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(OrderInfoBean orderInfo, Call call, Response response) {
                            dissmissLoadingDialog();
                            // A null body does nothing beyond closing the loading dialog; a
                            // non-200 status shows the server's message and leaves infoBean
                            // unchanged.
                            if (orderInfo != null) {
                                if (orderInfo.getStatus() == 200) {
                                    infoBean = orderInfo.getData();

                                    updateView();

                                } else {
                                    showToast(orderInfo.getInfo());
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            dissmissLoadingDialog();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled order is not redrawn; the screen closes with 1010 instead, as after a
        // refusal.
        if (requestCode == GO_TO_CANCEL_ORDER && resultCode == RESULT_OK) {  //取消订单成功
            setResult(1010);
            finish();
        }
    }

}

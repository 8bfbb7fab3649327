/*
 * Lists the equipment items of a service order, lets the technician fill in a form for each item,
 * and marks the order as checked once every form is done. getBundleExtras stores the order
 * details. initViewsAndEvents binds the adapter to the shared datas list and calls getEquitments,
 * whose "order/equipment" response replaces that list. Forms open in EqInfoActivity with request
 * code 0. An OK result reloads the list, or, when the order has no items, marks the single
 * order-level form as done by showing finishImage. The finish button checks item statuses or
 * finishImage before updateOrder posts "order/update" and moves on to FinishOrderActivity.
 */
package com.sollerio.greencar.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.IntentUtils;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.smarthelper.SmartHelperActivity;
import com.sollerio.greencar.adapter.EquipmentsAdapter;
import com.sollerio.greencar.bean.EquipmentBean;
import com.sollerio.greencar.bean.GrabOrderBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.ApplySuccessDialog;
import com.sollerio.greencar.view.CallServicerDialog;
import com.drabenia.customlibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SelectEquipmentActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.apply_chase_ll)
    private LinearLayout apply_chase_ll;
    @ViewInject(R.id.finish_image)
    private ImageView finishImage;
    @ViewInject(R.id.eq_lv)
    private ListView eq_lv;
    @ViewInject(R.id.form_relative)
    private RelativeLayout formRelative;
    /**
     * Filled once from the extras; order_no keys every request and is forwarded to each screen
     * opened here, and phone also feeds the call dialog.
     */
    private String order_no, site_id, phone, type;
    private boolean is_show_apply;
    private ApplySuccessDialog mApplySuccessDialog;
    private CallServicerDialog mCallServicerDialog;
    private int distance;
    /**
     * Shared by the adapter, the click handlers and getModels; getEquitments clears and refills
     * this same list in place, so the adapter keeps its reference and notifyDataSetChanged is
     * enough to redraw.
     */
    private List<EquipmentBean.DataBean.ParamBean> datas = new ArrayList<>();
    private EquipmentsAdapter mEquipmentsAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_equipment;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        order_no = extras.getString("order_no");
        site_id = extras.getString("site_id");
        phone = extras.getString("phone");
        type = extras.getString("type");
        // Defaults to false when the caller does not pass the flag, which hides the apply-chase
        // entry.
        is_show_apply = extras.getBoolean("is_show_apply", false);
        distance = extras.getInt("distance");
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
        setTitle("选择设备");
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.tell_phone_icon);
        if (is_show_apply) {
            apply_chase_ll.setVisibility(View.VISIBLE);
        } else {
            apply_chase_ll.setVisibility(View.GONE);
        }

        // The adapter is built over the still-empty datas before the request is sent, because the
        // request callback calls notifyDataSetChanged on it.
        mEquipmentsAdapter = new EquipmentsAdapter(this, R.layout.item_equipment, datas);
        eq_lv.setAdapter(mEquipmentsAdapter);
        eq_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Status "0" means the item still needs its form, so those items open
                // EqInfoActivity to fill it. A done item opens its submitted form read-only, or
                // just shows "已完成" when the server sent no form with it.
                EquipmentBean.DataBean.ParamBean mParamBean = datas.get(position);
                if (TextUtils.equals(mParamBean.getStatus(), "0")) {
                    Bundle b = new Bundle();
                    b.putString("orderNo", order_no);
                    b.putString("modelId", mParamBean.getModel_id());
                    b.putString("name", mParamBean.getModel_name());
                    b.putString("eq_id", mParamBean.getId());
                    b.putString("type", type);
                    goForResult(EqInfoActivity.class, 0, b);
                } else if (mParamBean.getForm_text() != null) {
                    Bundle b = new Bundle();
                    b.putString("orderNo", order_no);
                    b.putString("modelId", mParamBean.getModel_id());
                    b.putString("name", mParamBean.getModel_name());
                    b.putString("eq_id", mParamBean.getId());
                    b.putString("type", type);
                    b.putBoolean("isRecord", true);
                    b.putString("form_text", mParamBean.getForm_text());
                    b.putString("form_img", mParamBean.getForm_img());
                    go(EqInfoActivity.class, b);
                } else {
                    showToast("已完成");
                }
            }
        });
        // Runs last, after the adapter and listener exist, since the response handler touches both
        // mEquipmentsAdapter and formRelative.
        getEquitments();
    }

    /**
     * xUtils routes clicks on these five view ids to this method; each case below handles one id.
     */
    @Event({R.id.form_relative, R.id.go_to_smart_btn, R.id.apply_chase_ll, R.id.finish_order_btn, R.id.image_right})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_chase_ll:
                Bundle b1 = new Bundle();
                b1.putString("orderNo", order_no);
                b1.putString("phone", phone);
                b1.putString("site_id", site_id);
                go(ApplyChaseOrderActivity.class, b1);
                break;
            case R.id.form_relative:
                // formRelative is the order-level form that getEquitments reveals only when the
                // list is empty; a visible finishImage means onActivityResult already saw that
                // form submitted.
                if (finishImage.getVisibility() == View.VISIBLE) {
                    showToast("已完成");
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("orderNo", order_no);
                    mBundle.putString("type", type);
                    // Uses request code 0, the same as the item forms, so onActivityResult handles
                    // both kinds of form in one branch.
                    goForResult(EqInfoActivity.class, 0, mBundle);
                }
                break;
            case R.id.go_to_smart_btn:
                // The support screen receives the comma-joined model ids and sends them as its
                // model_id filter.
                String models = getModels();
                Bundle b = new Bundle();
                b.putString("modelIds", models);
                go(SmartHelperActivity.class, b);
                break;
            case R.id.finish_order_btn:

                // With items, every item must have a status other than "0". Without items, the
                // order-level form must be done. Example: statuses "1","0" hit the toast at index
                // 1 and return before any request; an empty list with finishImage GONE also stops
                // here.
                if (datas.size() != 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        if (TextUtils.equals(datas.get(i).getStatus(), "0")) {
                            showToast("请先完成所有工单");
                            return;
                        }
                    }
                } else {
                    if (finishImage.getVisibility() == View.GONE) {
                        showToast("请先完成所有工单");
                        return;
                    }
                }

                updateOrder();
                break;
            case R.id.image_right:
                // The dialog is created once and reused; its confirm button dismisses it and dials
                // only when phone is non-empty.
                if (mCallServicerDialog == null) {
                    mCallServicerDialog = new CallServicerDialog(this).setPhone(phone);
                    mCallServicerDialog.setOnConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallServicerDialog.dismiss();
                            if (!TextUtils.isEmpty(phone)) {
                                startActivity(IntentUtils.getDialIntent(phone));
                            }
                        }
                    });
                }
                mCallServicerDialog.show();
                break;
        }
    }

    private void updateOrder() {
        // Posts act "check" with empty reason and images, and asks the callback to show progress
        // while waiting.
        HttpX.post("order/update")
                .params("order_no", order_no)
                .params("act", "check")
                .params("reason", "")
                .params("images", "").execute(new SimpleCommonCallback<GrabOrderBean>(this) {
            @Override
            public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                // Status 1 counts as success and passes site, phone and order number on to
                // FinishOrderActivity; any other status shows the server's info text and stays
                // here.
                if (grabOrderBean.getStatus() == 1) {
                    Bundle b = new Bundle();
                    b.putString("site_id", site_id);
                    b.putString("phone", phone);
                    b.putString("order_no", order_no);
                    goThenKill(FinishOrderActivity.class, b);
                } else {
                    showToast(grabOrderBean.getInfo());
                }
            }
        }.setShowProgress(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog that was created, so none is left showing once the activity is
        // destroyed.
        if (null != mApplySuccessDialog) {
            mApplySuccessDialog.dismiss();
        }
        if (null != mCallServicerDialog) {
            mCallServicerDialog.dismiss();
        }

    }

    /**
     * 获取设备列表
     */
    private void getEquitments() {
        LogUtils.e(TAG_LOG, "order_no=>" + order_no);
        HttpX.post("order/equipment")
                .params("order_no", order_no).execute(new SimpleCommonCallback<EquipmentBean>(this) {
            @Override
            public void onSuccess(EquipmentBean equipmentBean, Call call, Response response) {
                // A null param is handled like a failed status: the server's info is shown and the
                // current list is left unchanged.
                if (equipmentBean.getStatus() == 1 && equipmentBean.getData().getParam() != null) {
                    datas.clear();
                    datas.addAll(equipmentBean.getData().getParam());
                    mEquipmentsAdapter.notifyDataSetChanged();
                    // An order with no equipment falls back to the single order-level form instead
                    // of the list.
                    if (datas.size() == 0) {
                        formRelative.setVisibility(View.VISIBLE);
                    }

                } else {
                    showToast(equipmentBean.getInfo());
                }
            }
        }.setShowProgress(true));
    }

    /**
     * 获取所有设备型号id，以逗号分隔
     */
    private String getModels() {
        // Joins the model ids with commas between them and none at the end: ids "3","7","9" give
        // "3,7,9", one id gives "3", and an empty list gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            if (i == datas.size() - 1) {
                stringBuilder.append(datas.get(i).getModel_id());
            } else {
                stringBuilder.append(datas.get(i).getModel_id() + ",");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK counts, so a cancelled form changes nothing. With no
        // items, only finishImage is shown and nothing is reloaded; otherwise the list is fetched
        // again so item statuses are refreshed.
        if (resultCode == RESULT_OK && requestCode == 0) {
            //表单 回调成功
            if (datas.size() == 0) {
                finishImage.setVisibility(View.VISIBLE);
            } else {
                getEquitments();
            }

        }
    }
}

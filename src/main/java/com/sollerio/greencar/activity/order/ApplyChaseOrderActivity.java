/*
 * Lists the equipment of a site and lets the user choose, for each piece, which parts to include
 * in an additional order, then hands that choice to ApplyDetailActivity. getBundleExtras keeps the
 * order number, phone and site id. initViewsAndEvents binds the adapter to the shared datas list
 * and calls getEquiment, which posts to "order/fault" and refills that list. Tapping a row records
 * its position in index and opens PartsActivity with request code 1550, and onActivityResult
 * writes the returned parts back into that row. The submit button builds the equipment ids and the
 * part ids per equipment from that list, and the header phone icon opens a dial dialog.
 */
package com.sollerio.greencar.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.IntentUtils;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.adapter.SelectEqForApplyChaseAdapter;
import com.sollerio.greencar.bean.EquipmentBean;
import com.sollerio.greencar.bean.PartBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.CallServicerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ApplyChaseOrderActivity extends BaseActivitySimpleHeader {

    /**
     * One row per entry of datas, drawn by mEquipmentsAdapter.
     */
    @ViewInject(R.id.eq_lv)
    ListView eq_lv;
    private String order_no;
    private String phone;
    private String siteId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_apply_chase_order;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * order_no and phone are only forwarded to ApplyDetailActivity, while siteId is only sent to
     * order/fault.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        order_no = extras.getString("orderNo");
        phone = extras.getString("phone");
        siteId = extras.getString("site_id");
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
        setTitle("申请追单");
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.tell_phone_icon);
        // The adapter wraps the same datas list that getEquiment and onActivityResult mutate in
        // place, so every change must be followed by notifyDataSetChanged; it is built before
        // getEquiment so the network callback can notify it.
        mEquipmentsAdapter = new SelectEqForApplyChaseAdapter(this, R.layout.item_equipment_for_apply_chase, datas);
        eq_lv.setAdapter(mEquipmentsAdapter);
        eq_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // index is the only link between this tap and the result that comes back in
                // onActivityResult, so it must stay unchanged while PartsActivity is open.
                index = position;
                List<PartBean> partBeanList = datas.get(position).getPart();
                Bundle bundle = new Bundle();
                // The cast throws ClassCastException if getPart returns a List that is not
                // Serializable.
                bundle.putSerializable("part", (Serializable) partBeanList);
                // 1550 must match the request code checked in onActivityResult.
                goForResult(PartsActivity.class,1550,bundle);

            }
        });
        getEquiment();
    }

    private int index;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or differently coded result leaves the row as it was.
        if (requestCode == 1550 && resultCode == Activity.RESULT_OK) {

            List<PartBean> partBeanList = (List<PartBean>) data.getSerializableExtra("part");
            EquipmentBean.DataBean.ParamBean paramBean = datas.get(index);

            paramBean.setPart(partBeanList);
            // Must follow setPart, because submit decides whether a row counts by getSelect_num,
            // which this recomputes from the new parts.
            paramBean.calculateSelectNum();
            mEquipmentsAdapter.notifyDataSetChanged();
        }
    }

    private void getEquiment() {

        HttpX.post("order/fault")
                .params("site_id", siteId)
                .execute(new SimpleCommonCallback<EquipmentBean>(this) {
                    @Override
                    public void onSuccess(EquipmentBean equipmentBean, Call call, Response response) {
                        // The list is replaced only when status is 1 and param is present;
                        // otherwise the server's info text is shown and the current rows are kept.
                        if (equipmentBean.getStatus() == 1 && equipmentBean.getData().getParam() != null) {
                            datas.clear();
                            datas.addAll(equipmentBean.getData().getParam());
                            mEquipmentsAdapter.notifyDataSetChanged();
                        } else
                            showToast(equipmentBean.getInfo());
                    }


                }.setShowProgress(true));
    }


    /**
     * Built on the first tap of the phone icon and reused after that; onDestroy dismisses it so it
     * does not outlive the window.
     */
    private CallServicerDialog mCallServicerDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCallServicerDialog != null)
            mCallServicerDialog.dismiss();
    }

    /**
     * xUtils routes clicks on both views to this one method, and the case is chosen by view id.
     */
    @Event(value = {R.id.image_right, R.id.submit_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_right: {
                if (mCallServicerDialog == null) {
                    // The phone number is captured when the dialog is first built; the confirm
                    // button closes the dialog and dials only if that number is non-empty.
                    mCallServicerDialog = new CallServicerDialog(this).setPhone(phone);
                    mCallServicerDialog.setOnConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallServicerDialog.dismiss();
                            if (!TextUtils.isEmpty(phone))
                                startActivity(IntentUtils.getDialIntent(phone));
                        }
                    });
                }
                mCallServicerDialog.show();

            }
            break;
            case R.id.submit_btn: {
                // Each entry maps an equipment id to the ids of its selected parts
                JSONArray myJsonArray = new JSONArray();
                // Collects the comma-separated ids of the equipment that contribute at least one
                // selected part.
                StringBuilder stringBuilder=new StringBuilder();
                for (int i = 0; i < datas.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray=new JSONArray();
                    // Rows whose select count is zero are skipped without looking at their parts.
                    if(datas.get(i).getSelect_num()>0){
                        for(PartBean bean:datas.get(i).getPart()){
                            if(bean.isSelect){
                               jsonArray.add(bean.part_id);
                            }
                        }
                    }

                    // A row with no selected part goes into neither output. Example: row "7" with
                    // parts 3 and 5 selected and row "9" with none give [{"7":[3,5]}] and "7,".
                    if (jsonArray.size() > 0) {
                        stringBuilder.append(datas.get(i).getId() + ",");

                        jsonObject.put(datas.get(i).getId(), jsonArray);
                        myJsonArray.add(jsonObject);
                    }
                }
                // This check also keeps stringBuilder non-empty, so the substring below never gets
                // a negative end.
                if (myJsonArray.size() == 0) {
                    showToast("请至少选择一个设备");
                    return;
                }
                // Drops the trailing comma, so "7,12," becomes "7,12".
                String s_eq_id=stringBuilder.substring(0,stringBuilder.length()-1);

                Bundle bundle = new Bundle();
                bundle.putString("orderNo", order_no);
                bundle.putString("s_eq_id", s_eq_id);
                bundle.putString("s_part_id", myJsonArray.toString());
                bundle.putString("phone", phone);

                // The keys match those that ApplyDetailActivity reads in getBundleExtras.
                go(ApplyDetailActivity.class, bundle);

            }
            break;
        }
    }


    private SelectEqForApplyChaseAdapter mEquipmentsAdapter;

    /**
     * The rows shown by the list, in the same order as its positions, so index maps directly into
     * it.
     */
    private List<EquipmentBean.DataBean.ParamBean> datas = new ArrayList<>();

    /**
     * Joins the ids of rows flagged isSelected with commas, for example "3,8", and returns "" when
     * no row is flagged.
     */
    private String getEqs() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelected())
                stringBuilder.append(datas.get(i).getId() + ",");

        }
        String eqs = stringBuilder.toString();
        return eqs.length() > 0 ? eqs.substring(0, eqs.length() - 1) : "";
    }


}

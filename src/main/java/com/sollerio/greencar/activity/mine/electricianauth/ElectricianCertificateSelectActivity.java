/*
 * Lets the user pick certificates from a server-provided list and attach a date to each, then
 * returns the selection to the caller. The caller's current selection arrives in the
 * "certificates" extra, the full list comes from getCertType, and each row shows a mark and date
 * when it is in the selection. Tapping a row toggles its membership; selecting also remembers it
 * in cer and opens the date picker, whose handler writes the date onto cer and redraws the list.
 * The header's right button returns the selection as "certificates" with RESULT_OK.
 */
package com.sollerio.greencar.activity.mine.electricianauth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.datePicker.CustomDatePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 电工证书信息 选择
 */
public class ElectricianCertificateSelectActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.certificate_rcview)
    private RecyclerView certificate_rcview;

    @ViewInject(R.id.base_right)
    private TextView base_right;

    /**
     * Current selection, seeded from the caller and changed by row taps; its entries carry the
     * chosen dates.
     */
    private List<Certificate> selectCertificates;
    /**
     * Certificate the date picker's result is written to, set on each row tap before the picker
     * opens.
     */
    private Certificate cer;
    private CustomDatePicker customDatePicker;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_choose_certificate;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        selectCertificates = (List<Certificate>) extras.getSerializable("certificates");
        // Without a passed list the selection starts empty so contains, add and remove can run.
        if (selectCertificates == null) {
            selectCertificates = new ArrayList<>();
        }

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
        setTitleByResid(R.string.select_certificate);
        base_right.setVisibility(View.VISIBLE);
        base_right.setText(R.string.sure);

        certificate_rcview.setLayoutManager(new LinearLayoutManager(this));
        certificate_rcview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Starts with no data; rows appear once getCertType supplies the list.
        adapter = new BaseQuickAdapter<Certificate, BaseViewHolder>(R.layout.certificate_select_item, null) {
            @Override
            protected void convert(final BaseViewHolder helper, final Certificate item) {
                helper.setText(R.id.certificate_txt, item.name);
                // Whether a row is marked depends on contains over the selection, so the same
                // certificate arriving as a new object from the server still matches the caller's
                // entry through Certificate's equality.
                helper.setVisible(R.id.selected_img, selectCertificates.contains(item));

                if (selectCertificates.contains(item)) {
                    // The date is read from the selected entry with the same id, not from the
                    // row's item, because the selection holds the dated objects.
                    for (Certificate selected : selectCertificates) {
                        if (selected.id.equals(item.id)) {
                            helper.setText(R.id.date_text, selected.date);
                            break;
                        }
                    }
                } else {
                    helper.setText(R.id.date_text, "");
                }

                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time so a recycled holder resolves to the
                        // row it currently shows.
                        int position = helper.getLayoutPosition();
                        Certificate certificate = getItem(position);

                    
                        // Saved before the picker opens so its handler knows which certificate
                        // gets the date.
                        cer = certificate;
                        
                        // The mark's visibility is flipped first and the new state then decides
                        // between add and remove.
                        helper.setVisible(R.id.selected_img, helper.getView(R.id.selected_img).getVisibility() != View.VISIBLE);//选择点击逻辑
                        if (helper.getView(R.id.selected_img).getVisibility() == View.VISIBLE) {
                            selectCertificates.add(certificate);

                            //选择时间
                            chooseDate();

                        } else {
                            // Deselecting also clears the shown date so a later reselect asks for
                            // a new one.
                            selectCertificates.remove(certificate);
                            item.date = "";
                            helper.setText(R.id.date_text, item.date);
                        }
                    }
                });
            }
        };
        certificate_rcview.setAdapter(adapter);

        //时间选择
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Keeps the first ten characters, the yyyy-MM-dd part of a picked yyyy-MM-dd HH:mm
                // value, then redraws every row so the date shows.
                cer.date = time.substring(0, 10);
                adapter.notifyDataSetChanged();
            }
        }, "1950-01-01 00:00", "2100-01-01 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        // Only the day is chosen, no time fields.
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false); // 不允许循环滚动

        getCertType();
    }

    /**
     *  选择时间
     */
    public void chooseDate() {
        // Formats the current time in the picker's own pattern so it opens on today.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        customDatePicker.show(now);
    }

    @Event(value = R.id.base_right)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_right: //保存
                Intent intent = new Intent();
                // Returns the whole selection, including dates, even when it is empty.
                intent.putExtra("certificates", (Serializable) selectCertificates);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private BaseQuickAdapter adapter;

    /**
     * 获取电工证书类型
     */
    protected void getCertType() {
        HttpX.post("Auth/getCertType").execute(new SimpleCommonCallback<String>(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                HttpBaseBean<List<Certificate>> bean = gson.fromJson(s.toString(), new TypeToken<HttpBaseBean<List<Certificate>>>() {
                }.getType());
                if (bean.status == 1) {
                    // Replaces the list; rows are bound against the selection that is already
                    // loaded.
                    adapter.setNewData(bean.data.param);
                } else {
                    showToast(bean.info);
                }
            }
        });
    }
}

/*
 * Lets the user report another kind of fault on a work order. The user picks equipment models in
 * SelectEqTypesActivity, which returns them as s_eq_id, writes a description and picks images into
 * a four-column grid. Picker results arrive over RxBus and are parked on the submit button's tag
 * until submit. Submit checks the inputs, then a worker thread uploads each image in parallel and
 * gathers the returned URLs into a JSON array. Only if every upload yields a URL does commit post
 * the order number, remark and images; a status of 1 finishes the screen with RESULT_OK.
 */
package com.sollerio.greencar.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.GrabOrderBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.CallServicerDialog;
import com.sollerio.greencar.view.pickimage.PickImageItemDecoration;
import com.sollerio.greencar.view.pickimage.PickImageQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OtherProblemActivity extends BaseActivitySimpleHeader {
    /**
     * site_id, order_no and phone come from the launching extras; s_eq_id is filled only by
     * onActivityResult, so it stays null until the equipment picker returns with RESULT_OK.
     */
    private String site_id, order_no, phone, s_eq_id;
    @ViewInject(R.id.rv)
    RecyclerView rv;
    @ViewInject(R.id.eq_tv)
    TextView eq_tv;
    @ViewInject(R.id.remark_et)
    EditText remark_et;
    @ViewInject(R.id.money_et)
    EditText money_et;

    @ViewInject(R.id.submit)
    Button submitBt;
    private CallServicerDialog mCallServicerDialog;
    private Disposable imageResultDisposable;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_other_problem;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // site_id is only passed on to SelectEqTypesActivity, and phone feeds the call dialog.
        site_id = extras.getString("site_id");
        order_no = extras.getString("order_no");
        phone = extras.getString("phone");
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
        setTitle("设备其他故障");
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.tell_phone_icon);
        // The adapter owns the grid's current selection, which the submit check reads;
        // setMaxSize(4) matches the four grid columns.
        PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        adapter.setMaxSize(4).setPickDrawRes(R.mipmap.icon_upload_image);
        rv.addItemDecoration(new PickImageItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);

        //接收多张图片选择返回结果事件
        imageResultDisposable = RxBus.getDefault().toObservable(ImageMultipleResultEvent.class).subscribeWith(new RxBusDisposable<ImageMultipleResultEvent>() {
            @Override
            protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                List<MediaBean> result = baseResultEvent.getResult();
                submitBt.setTag(result);
            }
        });
    }

    @Event({R.id.image_right, R.id.select_types_ll, R.id.submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_right:
                // The dialog is built once, on the first tap, and reused; it captures phone as it
                // stood then.
                if (mCallServicerDialog == null) {
                    mCallServicerDialog = new CallServicerDialog(this).setPhone(phone);
                    mCallServicerDialog.setOnConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallServicerDialog.dismiss();
                            // The dialog closes either way, but the dialer opens only when a phone
                            // number was passed in.
                            if (!TextUtils.isEmpty(phone)) {
                                startActivity(IntentUtils.getDialIntent(phone));
                            }
                        }
                    });
                }
                mCallServicerDialog.show();
                break;
            case R.id.select_types_ll:
                Bundle bundle = new Bundle();
                bundle.putString("site_id", site_id);
                // Request code 0 is the one onActivityResult checks for.
                goForResult(SelectEqTypesActivity.class, 0, bundle);
                break;
            case R.id.submit:
                if (TextUtils.isEmpty(remark_et.getText().toString())) {
                    showToast("请输入问题描述");
                    return;
                }
                // The tag stays null until the picker has delivered at least one result, and the
                // grid holds no image once every pick was deleted again.
                if (submitBt.getTag() == null || ((PickImageQuickAdapter) rv.getAdapter()).getSelectImage().isEmpty()) {
                    showToast("请选择图片");
                    return;
                }
                // The cast holds because the RxBus handler is the only code that sets this tag,
                // always with a List<MediaBean>.
                final List<MediaBean> result = (List<MediaBean>) submitBt.getTag();
                log(result.toString());
                showLoadingDialog();
                // The upload runs off the main thread because doUploadImg blocks on each
                // Future.get until that upload ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        doUploadImg(result);
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the worker thread started by submit. Entries with an empty original path are
     * skipped, so three picks with one empty path give two futures. If both return URLs, the array
     * holds two entries and commit runs.
     */
    private void doUploadImg(List<MediaBean> list) {
        if (list != null) {
            showLoadingDialog();
            List<Future<String>> fs = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String pathname = list.get(i).getOriginalPath();
                if (!TextUtils.isEmpty(pathname)) {
                    ApplyDetailActivity.UpFileCallBack upCall = new ApplyDetailActivity.UpFileCallBack(pathname);
                    // Each file goes to its own newly created cached pool, so all uploads start at
                    // once rather than one after another.
                    Future<String> submit = Executors.newCachedThreadPool().submit(upCall);
                    fs.add(submit);
                }
            }
            // URLs are added in future order, so the array keeps the order of the picks.
            JSONArray jasonArray = new JSONArray();
            for (int i = 0, num = fs.size(); i < num; i++) {
                try {
                    // get() blocks until that upload finishes. An upload that throws is logged and
                    // left out, and one that fails adds null; either way commit does not run and
                    // the user is told.
                    String url = fs.get(i).get();
                    jasonArray.add(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Example: with three futures, one throwing leaves two entries, and 2 < 3 fails; three
            // entries with one null fails on contains(null).
            if (jasonArray.size() < fs.size() || jasonArray.contains(null)) {
                dissmissLoadingDialog();
                ToastUtils.showShort("图片上传失败");
                return;
            }
            commit(jasonArray.toJSONString());
        }
    }

    /**
     * Sends money as the fixed string "0"; money_et is never read. s_eq_id is sent as it stands,
     * which is null if no equipment was chosen.
     */
    private void commit(String images) {
        HttpX.post("order/fault_sumbit")
                .params("s_eq_id", s_eq_id)
                .params("remark", remark_et.getText().toString())
                .params("money", "0")
                .params("images", images)
                .params("order_no", order_no).execute(new SimpleCommonCallback<GrabOrderBean>(OtherProblemActivity.this) {
            @Override
            public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                dissmissLoadingDialog();
                // Status 1 means success here: the caller gets RESULT_OK and the screen closes.
                // Any other status shows the server's info text and the form stays open.
                if (grabOrderBean.getStatus() == 1) {
                    showToast("其他故障提交成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(grabOrderBean.getInfo());
                }
            }
        });
    }

    /**
     * Closes the dialog so it is not left attached to a destroyed activity window, and stops
     * taking the picker's results.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCallServicerDialog != null) {
            mCallServicerDialog.dismiss();
        }
        imageResultDisposable.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // s_eq_id is the comma-joined id string built by SelectEqTypesActivity.getSelect, such as
        // "3,7,". The label shows a fixed text, not the chosen models.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            eq_tv.setText("已选择");
            s_eq_id = data.getStringExtra("s_eq_id");
        }
    }
}

/*
 * Collects the details of an additional order (type, amount, reason and images), uploads the
 * images, and posts everything together with the equipment and part ids chosen earlier to
 * "order/additional". The type row opens ApplySingleTypeActivity, and its result fills typeId and
 * the label. Picked images arrive through an RxBus event and are stored as the submit button's
 * tag. Submit checks the fields and then starts a background thread for doUploadImg, which uploads
 * each image path in parallel through UpFileCallBack, waits for every URL, and calls commit only
 * if all of them came back. A success dialog then leads to MainActivity.
 */
package com.sollerio.greencar.activity.order;

import android.app.Activity;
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
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.GrabOrderBean;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.bean.ImgUploadBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.ApplyDetailSuccessDialog;
import com.sollerio.greencar.view.CallServicerDialog;
import com.sollerio.greencar.view.pickimage.PickImageItemDecoration;
import com.sollerio.greencar.view.pickimage.PickImageQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ApplyDetailActivity extends BaseActivitySimpleHeader {

    @ViewInject(value = R.id.submit)
    Button submitBt;
    @ViewInject(value = R.id.reason_et)
    EditText reason_et;
    @ViewInject(value = R.id.money_et)
    EditText money_et;
    @ViewInject(value = R.id.rv)
    RecyclerView rv;
    @ViewInject(value = R.id.apply_types_text)
    TextView applyTpyeText;

    /**
     * orderNo, s_eq_id, phone and s_part_id come unchanged from ApplyChaseOrderActivity's bundle;
     * typeId is set only in onActivityResult and stays null until a type is picked.
     */
    private String orderNo;
    private String s_eq_id;
    private String phone;
    private String s_part_id;
    private String typeId;
    /**
     * Kept so that onDestroy can end the RxBus subscription.
     */
    private Disposable imageResultDisposable;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_apply_detail;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderNo = extras.getString("orderNo");
        s_eq_id = extras.getString("s_eq_id");
        phone = extras.getString("phone");
        s_part_id = extras.getString("s_part_id");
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
        setTitle("追单详情");
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.tell_phone_icon);

        PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        // Four columns in the grid, and the adapter is given 4 as its maximum size.
        adapter.setMaxSize(4)
                .setPickDrawRes(R.mipmap.icon_upload_image);

        rv.addItemDecoration(new PickImageItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);

        // Picked images are kept as the submit button's tag
        imageResultDisposable = RxBus.getDefault().toObservable(ImageMultipleResultEvent.class).subscribeWith(new RxBusDisposable<ImageMultipleResultEvent>() {
            @Override
            protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                // Each event replaces the previous tag, so only the latest pick is uploaded.
                List<MediaBean> result = baseResultEvent.getResult();
                submitBt.setTag(result);
            }
        });
    }

    private CallServicerDialog mCallServicerDialog;

    @Event(value = {R.id.image_right, R.id.submit, R.id.apply_types_ll})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply_types_ll: {
                // Request code 1 is not checked in onActivityResult; any RESULT_OK result is read
                // as a type choice.
                goForResult(ApplySingleTypeActivity.class, 1);
            }
            break;
            case R.id.submit: {

                // The checks run in order (type, amount, reason, images) and the first one that
                // fails stops with a toast; the type is checked through its label, which only
                // onActivityResult fills.
                if (TextUtils.isEmpty(applyTpyeText.getText().toString())) {
                    showToast("请选择类型");
                    return;
                }
                if (TextUtils.isEmpty(money_et.getText().toString())) {
                    showToast("请输入追单金额");
                    return;
                }
                if (TextUtils.isEmpty(reason_et.getText().toString())) {
                    showToast("请输入原因");
                    return;
                }
                // Both the tagged pick and the adapter's own selection must be non-empty, but the
                // tagged list is what gets uploaded.
                if (submitBt.getTag() == null || ((PickImageQuickAdapter) rv.getAdapter()).getSelectImage().isEmpty()) {
                    showToast("请选择图片");
                    return;
                } else {
                    final List<MediaBean> result = (List<MediaBean>) submitBt.getTag();
                    log(result.toString());
                    showLoadingDialog();
                    // doUploadImg blocks on Future.get until every upload ends, so it runs off the
                    // main thread to keep the UI responsive.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            doUploadImg(result);
                        }
                    }).start();
                }
            }
            break;
            case R.id.image_right: {
                if (mCallServicerDialog == null) {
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
        }
    }


    private void doUploadImg(List<MediaBean> list) {
        if (null != list) {
            showLoadingDialog();
            List<Future<String>> fs = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String pathname = list.get(i).getOriginalPath();
                // Entries with an empty path are skipped, so fs can be shorter than list.
                if (!TextUtils.isEmpty(pathname)) {
                    // Each image gets its own task, so the uploads run at the same time, while
                    // results are still read back in order.
                    Future<String> future = Executors.newCachedThreadPool().submit(new UpFileCallBack(pathname));
                    fs.add(future);
                }
            }

            JSONArray jasonArray = new JSONArray();
            // Results are collected in submission order. A task whose get throws is skipped, and a
            // failed upload adds null; either way nothing is committed and the user is told.
            for (int i = 0, size = fs.size(); i < size; i++) {
                try {
                    // Blocks until this upload finishes; a null return means UpFileCallBack
                    // failed.
                    String url = fs.get(i).get();
                    jasonArray.add(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Example: three uploads where the second throws give two entries, and 2 < 3 fails the
            // check; if all three complete but one returns null, contains(null) fails it.
            if (jasonArray.size() < fs.size() || jasonArray.contains(null)) {
                dissmissLoadingDialog();
                ToastUtils.showShort("图片上传失败");
                return;
            }
            // Sends the URLs as a JSON array string, for example ["u1","u2"].
            commit(jasonArray.toJSONString());
        }
    }

    private void commit(String images) {
        // Amount and reason are read from the fields only now, after the uploads, and typeId is
        // sent as sub_order_type.
        HttpX.post("order/additional")
                .params("order_no", orderNo)
                .params("amount", money_et.getText().toString())
                .params("desc", reason_et.getText().toString())
                .params("images", images)
                .params("s_eq_id", s_eq_id)
                .params("s_part_id", s_part_id)
                .params("sub_order_type", typeId)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        dissmissLoadingDialog();
                        // Status 1 means the order was accepted; any other status shows the
                        // server's info text and keeps the user on this screen.
                        if (grabOrderBean.getStatus() == 1) {
                            // The dialog is built once, and its confirm button closes it and moves
                            // to MainActivity through goThenKill.
                            if (mApplyDetailSuccessDialog == null) {
                                mApplyDetailSuccessDialog = new ApplyDetailSuccessDialog(ApplyDetailActivity.this);
                                mApplyDetailSuccessDialog.onConfirmClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mApplyDetailSuccessDialog.dismiss();
                                        goThenKill(MainActivity.class);
                                    }
                                });
                            }
                            mApplyDetailSuccessDialog.show();
                        } else {
                            showToast(grabOrderBean.getInfo());
                        }
                    }
                });
    }


    // Uploads one image synchronously and returns its URL, or null on failure
    public static class UpFileCallBack implements Callable<String> {
        /**
         * The local path of the image to upload, sent as the "file" parameter.
         */
        protected String pathname;

        public UpFileCallBack(String pathname) {
            this.pathname = pathname;
        }

        /**
         * Runs on a pool thread; it returns the uploaded URL, or null for an empty path, a non-200
         * response, a status other than 1 or an IOException.
         */
        public String call() throws Exception {

            if (TextUtils.isEmpty(pathname)) return null;
            // The same 260000 value is used for the write, read and connect timeouts.
            int time = 260000;
            try {
                Response response = HttpX.post("Upload/uploadImage")
                        .params("file", new File(pathname))
                        .writeTimeOut(time)
                        .readTimeOut(time)
                        .connTimeOut(time)
                        .execute();
                // Only an HTTP 200 body is parsed; string() reads the body to its end.
                if (response != null && response.code() == 200) {

                    String json = response.body().string();
                    Type type = new TypeToken<HttpBaseBean<ImgUploadBean>>() {
                    }.getType();
                    HttpBaseBean<ImgUploadBean> httpBaseBean = new Gson().fromJson(json, type);
                    // The URL lies at data.param.info in the parsed reply; any other status falls
                    // through to return null.
                    if (httpBaseBean.status == 1) {
                        return httpBaseBean.data.param.info.getUrl();
                    }
                } else if (response != null) {
                    // A non-200 response is closed before returning null.
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    private ApplyDetailSuccessDialog mApplyDetailSuccessDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mApplyDetailSuccessDialog != null)
            mApplyDetailSuccessDialog.dismiss();
        if (mCallServicerDialog != null)
            mCallServicerDialog.dismiss();
        // Ends the image subscription so later RxBus events no longer reach this activity's views.
        imageResultDisposable.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label shown and the typeId sent to commit both come from this one result.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String typeName = bundle.getString("typeName");
            typeId = bundle.getString("typeId");
            applyTpyeText.setText(typeName);
        }
    }
}

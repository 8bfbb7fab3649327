/*
 * Collects an electrician's chosen certificate types, up to four picked images and a text
 * description, uploads the images, then submits everything with identity details handed in by the
 * calling screen. Identity fields and the first certificate list come from the extras; new
 * certificate choices return from ElectricianCertificateSelectActivity under request code 1556,
 * and picked images arrive through an RxBus ImageMultipleResultEvent subscription. Both paths call
 * isCanUpload, which enables the submit button when images and at least one certificate are
 * present and disables it otherwise. Submitting starts a worker thread that uploads each image
 * through UpFileCallBack, waits for every URL in pick order and posts them as a JSON array to
 * Auth/electricalAuth. On success a dialog's button returns the certificates to the caller with
 * RESULT_OK.
 */
package com.sollerio.greencar.activity.mine.electricianauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.fastjson.JSONArray;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.bean.ImgUploadBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.SummaryEditTextChild;
import com.sollerio.greencar.view.WaitForAuditDialog;
import com.sollerio.greencar.view.pickimage.PickImageItemDecoration;
import com.sollerio.greencar.view.pickimage.PickImageQuickAdapter;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 相关资格证书
 */
public class RelevantCertificatesActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.certificate_rcview)
    private RecyclerView rv;
    @ViewInject(R.id.certificate_type_txt)
    private TextView certificate_type_txt;
    @ViewInject(R.id.submit_btn)
    private Button submit_btn;
    private WaitForAuditDialog waitForAuditDialog;

    /**
     * Mirrors whether result holds at least one image; it is recomputed on each image event and on
     * each accepted certificate selection.
     */
    private boolean hasData;
    /**
     * Images from the latest RxBus event; each event replaces the list rather than adding to it,
     * and it stays null until the first event.
     */
    private List<MediaBean> result;
    /**
     * Starts from the extras and is replaced by each selection result; its order sets the order of
     * the type_id and electric_valid values in doSummary.
     */
    private List<Certificate> certificates;
    private SummaryEditTextChild summaryEditText;
    private String name;     //姓名
    private String number;   // 身份证号码
    private String card_front;  //  身份证正面
    private String card_back;   // 身份证反面
    private String cardDate;  // 身份证过期时间
    /**
     * Held so onDestroy can end the RxBus subscription.
     */
    private Disposable imageDisposable;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_relevant_certificates;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getSerializable returns null when the key is absent, which isCanUpload treats as no
        // certificates.
        certificates = (List<Certificate>) extras.getSerializable("certificates");
        name = extras.getString("name");
        number = extras.getString("number");
        card_front = extras.getString("card_front");
        card_back = extras.getString("card_back");
        cardDate = extras.getString("date");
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
        setTitleByResid(R.string.relevant_certificate);

        PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        adapter.setMaxSize(4)
                .setPickDrawRes(R.mipmap.icon_upload_image);

        // The edit box is added as the adapter's header, so it scrolls with the image grid; its
        // text becomes the desc parameter on submit.
        summaryEditText = new SummaryEditTextChild(this);
        adapter.addHeaderView(summaryEditText);
        rv.addItemDecoration(new PickImageItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);

        // Every picked-image event on the default bus lands here, overwrites result and
        // re-evaluates the submit button.
        imageDisposable = RxBus.getDefault().toObservable(ImageMultipleResultEvent.class)
                .subscribeWith(new RxBusDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                        result = baseResultEvent.getResult();
                        // A null or empty list gives false; a list of 3 images gives true.
                        hasData = result == null || result.size() <= 0 ? false:true;
                        isCanUpload();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops image events from reaching this screen's fields and views after it is
        // destroyed.
        imageDisposable.dispose();
    }

    @Event({R.id.submit_btn, R.id.certificate_type_llt})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.certificate_type_llt: //证书类别选择
                Bundle bundle = new Bundle();
                bundle.putSerializable("certificates", (Serializable) certificates);
                // 1556 is the request code that onActivityResult matches; the current selection is
                // sent along with the request.
                goForResult(ElectricianCertificateSelectActivity.class, 1556, bundle);
                break;
            case R.id.submit_btn: // 上传
                // The upload runs off the main thread because doUloadimg blocks on each
                // Future.get; the loading dialog is dismissed by the failure branch in doUloadimg
                // or by the doSummary callbacks.
                showLoadingDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        doUloadimg(result);
                    }
                }).start();
                break;
        }
    }

    private void isCanUpload() {
        boolean isCanUpload = hasData && certificates != null && !certificates.isEmpty();
        submit_btn.setEnabled(isCanUpload);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored, leaving the previous certificates
        // in place.
        if (requestCode == 1556 && resultCode == Activity.RESULT_OK){
            certificates = (List<Certificate>) data.getSerializableExtra("certificates");
            if (certificates != null&&!certificates.isEmpty()) {
                String certificateType = "";
                // Builds the label as name(date) joined by commas; two certificates X dated d1 and
                // Y dated d2 give "X(d1),Y(d2)".
                for (Certificate certi : certificates) {
                    if (certificateType.length() == 0){
                        certificateType += certi.name+"("+certi.date +")";
                    } else {
                        certificateType += ","+certi.name+"("+certi.date +")";
                    }
                }
                certificate_type_txt.setText(certificateType);
                hasData = result == null || result.size() <= 0 ? false:true;
                isCanUpload();
            } else {
                // With a null or empty selection the label is cleared and isCanUpload disables the
                // button, since certificates is now empty.
                certificate_type_txt.setText("");
                isCanUpload();
            }

        }
    }

    /**
     * Runs on the worker thread started in onClick; each upload is submitted before any result is
     * awaited, so the files upload concurrently.
     */
    private void doUloadimg(List<MediaBean> result) {
        // 上传图片
        if (result != null) {
            List<Future<String>> futures = new ArrayList<>();

            Future<String> future;
            for (int i = 0; i < result.size(); i++) {
                String pathname = result.get(i).getOriginalPath();
                // Images without a path are skipped, so futures can be shorter than result.
                if (!TextUtils.isEmpty(pathname)) {
                    future = Executors.newCachedThreadPool().submit(new UpFileCallBack(pathname));
                    futures.add(future);
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0, length = futures.size(); i < length; i++){
                try {
                    // get() waits for each upload in order, so URLs keep the picked-image order.
                    // An upload that returns null is added as a null entry, and a thrown
                    // exception skips the image; either way nothing is submitted and the user is
                    // told.
                    String imageUrl = futures.get(i).get();
                    jsonArray.add(imageUrl);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // With 3 futures where one threw, jsonArray has size 2, which is less than 3, so the
            // submission is abandoned.
            if (jsonArray.size() < futures.size() || jsonArray.contains(null)) {
                dissmissLoadingDialog();
                ToastUtils.showShort("图片上传失败");
                return;
            }
            // The URLs go out as one JSON array string, such as ["u1","u2"], in the image_list
            // parameter.
            doSummary(jsonArray.toJSONString());

        }
    }

    /**
     * 提交总结
     * @param image_list
     */
    private void doSummary(String image_list) {
        // The raw response string is parsed into HttpBaseBean; status 1 shows the audit dialog,
        // any other status shows the server's info text.
        SimpleCommonCallback callback = new SimpleCommonCallback<String>(this) {
            @Override
            public void onSuccess(String t, Call call, Response response) {
                dissmissLoadingDialog();
                Type type = new TypeToken<HttpBaseBean>() {}.getType();
                HttpBaseBean baseBean = new Gson().fromJson(t.toString(), type);
                if (baseBean.status == 1){
                    // The dialog is built once and reused if a later submission also succeeds.
                    if (waitForAuditDialog == null) {
                        waitForAuditDialog = new WaitForAuditDialog(RelevantCertificatesActivity.this){
                            @Override
                            public void clickEvent() {
                                super.clickEvent();
                                Intent intent = new Intent();
                                intent.putExtra("certificates", (Serializable) certificates);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        };
                    }
                    waitForAuditDialog.show();
                }else {
                    showToast(baseBean.info);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dissmissLoadingDialog();
            }
        };
        String desc = summaryEditText.getText().getText().toString();
        // type_id and electric_valid are joined from the same list in the same order, so the nth
        // id pairs with the nth date.
        String certiIDString = getcertiIDString();
        String certDateString = getcertDateString();
        HttpX.post("Auth/electricalAuth")
                .params("name", name)
                .params("number", number)
                .params("card_front", card_front)
                .params("card_back", card_back)
                .params("card_valid", cardDate)
                .params("electric_valid", certDateString)
                .params("image_list", image_list)
                .params("desc", desc)
                .params("type_id", certiIDString)
                .execute(callback);
    }

    /**
     * Certificates with ids 3 and 7 give "3,7"; a null or empty list gives "".
     */
    private String getcertiIDString() {
        String certiIDString = "";
        if (certificates != null && !certificates.isEmpty()){
            for (int i = 0; i < certificates.size(); i++) {
                if (i != certificates.size()-1)
                    certiIDString += certificates.get(i).id +",";
                else
                    certiIDString += certificates.get(i).id;
            }
        }
        return certiIDString;
    }

    /**
     * Same joining as getcertiIDString but over dates, so the two strings always have the same
     * number of entries.
     */
    private String getcertDateString() {
        String date = "";
        if (certificates != null && !certificates.isEmpty()){
            for (int i = 0; i < certificates.size(); i++) {
                if (i != certificates.size()-1)
                    date += certificates.get(i).date +",";
                else
                    date += certificates.get(i).date;
            }
        }
        return date;
    }

    /**
     * Uploads one file and returns its server URL, or null when the upload does not succeed.
     */
    public static class UpFileCallBack implements Callable<String>{
        protected String pathname;
        public UpFileCallBack(String pathname){
            this.pathname = pathname;
        }

        @Override
        public String call() throws Exception {
            String imageUrl = null;
            if (!TextUtils.isEmpty(pathname)){
                // The same 5000 ms limit applies to the write, read and connect timeouts.
                int time = 5000;
                try {
                    Response response = HttpX.post("Upload/uploadImage")
                            .params("file", new File(pathname))
                            .writeTimeOut(time)
                            .readTimeOut(time)
                            .connTimeOut(time)
                            .execute();
                    // A non-200 response (its body closed), or a status other than 1, leaves
                    // imageUrl null.
                    // IOException is caught and also gives null. Other exceptions reach
                    // Future.get.
                    if (response != null && response.code() == 200){
                        // The body is read once as a string, then parsed as
                        // HttpBaseBean<ImgUploadBean>; the URL comes from data.param.info.
                        String bodyStr = response.body().string();
                        Type type = new TypeToken<HttpBaseBean<ImgUploadBean>>() {}.getType();
                        HttpBaseBean<ImgUploadBean> baseBean = new Gson().fromJson(bodyStr.toString(), type);
                        if (baseBean.status == 1){
                            ImgUploadBean bean = baseBean.data.param;
                            imageUrl = bean.info.getUrl();
                        }
                    } else if (response != null) {
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return imageUrl;
        }
    }
}

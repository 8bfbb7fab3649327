/*
 * Collects a feedback text, a contact number and up to four picked images. It uploads each image,
 * then posts the returned URLs together with the text and number to the feedback endpoint. The
 * text field and the contact/submit row are inflated separately and attached as header and footer
 * of the image-grid adapter, so the whole form scrolls as one RecyclerView. Picked images arrive
 * as an RxBus ImageMultipleResultEvent and are stored on the submit button. Both that event and
 * the two text watchers call checkEnable. On submit, the uploads run off the main thread as one
 * Callable per image, and the form is posted only when every upload yields a URL.
 */
package com.sollerio.greencar.activity.mine.help;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.fastjson.JSONArray;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.bean.UploadImgBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.view.SummaryEditText;
import com.sollerio.greencar.view.pickimage.PickImageItemDecoration;
import com.sollerio.greencar.view.pickimage.PickImageQuickAdapter;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class HelpSubmitActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.rv)
    RecyclerView rv;

    /**
     * Kept as fields so initHeadFoot can look up their child views before initAdapter attaches
     * them to the adapter.
     */
    private View head;
    private View foot;

    private SummaryEditText summaryEditText ;
    private EditText contactNo;
    private Button submitBt;
    /**
     * Holds the RxBus subscription so onDestroy can dispose it.
     */
    private Disposable imageDisposable;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_help_submit;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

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

        setTitle("意见反馈");

        // Order matters: initAdapter adds head and foot, which initHeadFoot creates. The RxBus
        // handler in initEvent also uses submitBt, which initHeadFoot assigns.
        initHeadFoot();
        initAdapter();
        initEvent();

    }

    private void initHeadFoot() {

        // Inflated with no parent because the adapter, not a layout, later adds them as header and
        // footer.
        head = LayoutInflater.from(this).inflate(R.layout.activity_help_submit_head, null);
        foot = LayoutInflater.from(this).inflate(R.layout.activity_help_submit_footer, null);

        summaryEditText = (SummaryEditText) head.findViewById(R.id.set);
        contactNo = (EditText) foot.findViewById(R.id.contact_no);
        submitBt = (Button) foot.findViewById(R.id.submit);

        // The click passes the button itself as v, so doSubmit reads the picked images from v's
        // tag.
        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit(v);
            }
        });

        // One watcher is shared by both fields, so any edit in either re-runs checkEnable.
        EditTextWatcher editTextWatcher = new EditTextWatcher();
        contactNo.addTextChangedListener(editTextWatcher);
        // The watcher goes on the view that SummaryEditText.getText() returns, the same one that
        // checkEnable, checkEt and doSummary read the problem text from.
        summaryEditText.getText().addTextChangedListener(editTextWatcher);

    }

    private void initAdapter() {

        PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        // Caps the picker at four images; the grid below also has four columns.
        adapter.setMaxSize(4).setPickDrawRes(R.mipmap.icon_upload_image);
        adapter.addHeaderView(head);
        adapter.addFooterView(foot);
        rv.addItemDecoration(new PickImageItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(HelpSubmitActivity.this, 4));
        rv.setAdapter(adapter);

    }

    private void initEvent() {

        //添加 RxBus 事件
        imageDisposable = RxBus.getDefault().toObservable(ImageMultipleResultEvent.class).subscribeWith(new RxBusDisposable<ImageMultipleResultEvent>() {
            // Each selection replaces the tag with the event's full result list rather than
            // appending to the previous one.
            @Override
            protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                List<MediaBean> result = baseResultEvent.getResult();
                // the picked images are kept as the submit button's tag
                submitBt.setTag(result);

                checkEnable();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops RxBus from delivering further selections to this activity's handler.
        imageDisposable.dispose();
    }

    public class EditTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //change前
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // change中
        }
        @Override
        public void afterTextChanged(Editable s) {
            //change后
            checkEnable();
        }
    }

    /**
     * Enables the button only once images are tagged, the contact is non-empty and the problem is
     * non-empty. It returns early at the first missing item and never calls setEnabled(false).
     */
    private void checkEnable(){

        if(submitBt.getTag()==null){
            return;
        }

        String contact = contactNo.getText().toString();
        if(TextUtils.isEmpty(contact)){
            return;
        }

        String problem = summaryEditText.getText().getText().toString();
        if(TextUtils.isEmpty(problem)){
            return;
        }

        submitBt.setEnabled(true);

    }

    private void doSubmit(View v){

        // checkEt repeats the text checks and tells the user which field is empty; contact is
        // checked first, then the problem text.
        if(!checkEt()){
            return;
        }

        // The tag was set by the RxBus handler to the event's List<MediaBean>; the cast is
        // unchecked.
        final List<MediaBean> result = (List<MediaBean>)v.getTag();
        log(result.toString());
        showLoadingDialog();
        // Uploads block on the network and on Future.get, so they run on a new thread instead of
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doUploadImg(result);
            }
        }).start();

    }

    private void doUploadImg(List<MediaBean> images){

        if(images!=null){

            //上图片交给 HttpX api接口 统一处理

            List <Future<String>> futures = new ArrayList<>();

            Future<String> future;
            // Images with an empty original path are skipped, so there can be fewer futures than
            // images. For example, three images with one empty path give two uploads and size 2.
            for(int i=0;i<images.size();i++){
                String pathname = images.get(i).getOriginalPath();
                if(!TextUtils.isEmpty(pathname)){
                    // Each upload is submitted to its own newly created cached pool, so all
                    // uploads run in parallel.
                    future = Executors.newCachedThreadPool().submit(new UpFileCallBack(pathname));
                    futures.add(future);
                }
            }

            // If every picked path was empty, futures is empty, size is 0, the check below passes
            // and doSummary receives "[]".
            JSONArray jsonArray = new JSONArray();

            int size = futures.size();
            // Results are read in submission order, so the URLs follow the order of the picked
            // images. A get that throws is skipped and a failed upload adds null; either way
            // nothing is submitted and the user is told.
            for(int j=0;j<size;j++){
                try {
                    String imageUrl = futures.get(j).get();
                    jsonArray.add(imageUrl);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Example with 3 futures: if one get throws, the array has 2 entries, 2 < 3, and the
            // submit fails. If one upload returns null, the array has 3 entries but contains null,
            // and the submit also fails.
            if (jsonArray.size() < size || jsonArray.contains(null)) {
                dissmissLoadingDialog();
                ToastUtils.showShort("图片上传失败");
                return;
            }

            // fastjson serialises the URL list as a JSON array string, which is sent as the
            // "picture" parameter.
            doSummary(jsonArray.toJSONString());

        }

    }

    /**
     * Returns the uploaded image's URL, or null for an empty path, a non-200 HTTP code, a body
     * status other than 200, missing data, or an IOException. Other exceptions leave call and
     * surface from Future.get in doUploadImg.
     */
    public static class UpFileCallBack implements Callable<String> {

        protected String pathname ;

        public UpFileCallBack(String pathname){
            this.pathname = pathname;
        }

        @Override
        public String call() throws Exception {

            String url = null;

            if(TextUtils.isEmpty(pathname)){
                return url;
            }

            // The same 260000 ms value is used for the write, read and connect timeouts.
            int timeout = 260000;
            try {
                // execute() here is synchronous, so it blocks the pool thread running this
                // Callable until the response arrives.
                Response response = HttpX.post(Config.URL_UPLOAD_IMG)
                        .params("attach",new File(pathname))
                        .writeTimeOut(timeout)
                        .readTimeOut(timeout)
                        .connTimeOut(timeout)
                        .execute();

                if(response!=null){
                    // Two checks are needed: the HTTP code must be 200, and the parsed body's own
                    // status field must also be 200.
                    if(response.code()==200){

                        String json = response.body().string();

                        Type type = new TypeToken<UploadImgBean>(){}.getType();
                        Gson gson = new Gson();
                        UploadImgBean data = gson.fromJson(json.toString(),type);

                        if(data.getStatus()==200){

                            UploadImgBean.DataBean bean = data.getData();
                            if(bean!=null){
                                url = bean.getUrl();
                            }

                        }

                    } else {
                        // On a non-200 HTTP code the response is closed without reading its body.
                        response.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return url;

        }
    }

    private boolean checkEt(){

        boolean check = false;

        String contact = contactNo.getText().toString();
        if(TextUtils.isEmpty(contact)){
            showToast("请输入联系方式");
            return check;
        }

        String problem = summaryEditText.getText().getText().toString();
        if(TextUtils.isEmpty(problem)){
            showToast("请输入问题或建议");
            return check;
        }

        check = true;
        return check;

    }

    /**
     * Closes the loading dialog on success, on an error status and on a network error. Only
     * success finishes the activity.
     */
    private class SummarySimpleCallBack extends SimpleCallBack<HttpBaseBean2>{

        public SummarySimpleCallBack(BaseActivity activity) {
            super(activity);
        }

        @Override
        protected void onSuccess(HttpBaseBean2 c) {
            dissmissLoadingDialog();
            showToast("提交成功");
            finish();
        }

        @Override
        protected boolean onError(int errCode, String msg) {
            dissmissLoadingDialog();
            return super.onError(errCode, msg);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            dissmissLoadingDialog();
        }

    }

    private void doSummary(String image_list){

        // The fields are read again at send time, after the uploads finish, rather than when
        // submit was pressed.
        String contact_no = contactNo.getText().toString();
        String problem = summaryEditText.getText().getText().toString();

        PostRequest postRequest = HttpX.post(Config.URL_FEEDBACK)
                .params("picture", image_list)
                .params("phone", contact_no)
                .params("content", problem);
        // SummarySimpleCallBack closes the loading dialog opened in doSubmit.
        postRequest.execute(new SummarySimpleCallBack(this));

    }

}

/*
 * Collects a reason and up to four picked images for an order that cannot be completed, uploads
 * the images, then reports the order as failed to the server. An RxBus subscription stores the
 * newest picked media list as the submit button's tag. Pressing submit checks the reason text and
 * the adapter's selection, then hands that list to a background thread. There each image is
 * uploaded by its own UpFileCallBack task, and the returned URLs are gathered into a JSON array
 * that updateOrder posts from the main thread. A successful reply opens CanNotFixFinishActivity.
 */
package com.sollerio.greencar.activity.order;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.ToastUtils;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.GrabOrderBean;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.bean.ImgUploadBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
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

public class CanNotFixActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.reason_et)
    EditText reason_et;
    @ViewInject(R.id.rv)
    RecyclerView rv;
    @ViewInject(R.id.submit)
    Button submitBt;
    /**
     * Read from the "order_no" extra and sent unchanged as the order_no parameter of the update
     * request.
     */
    private String order_no;
    private String title;
    /**
     * Created in initViewsAndEvents and disposed in onDestroy, so picker results are only received
     * while this screen exists.
     */
    private Disposable imageResultDisposable;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_can_not_fix;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        order_no = extras.getString("order_no");
        // Shown as the screen title by initViewsAndEvents, which runs after the extras are read.
        title = extras.getString("title");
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
        setTitle(title);
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.custom_service_icon);

        PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        // The adapter accepts at most four images, matching the four-column grid set up below.
        adapter.setMaxSize(4)
                .setPickDrawRes(R.mipmap.icon_upload_image);
        rv.addItemDecoration(new PickImageItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);
        // Each result event replaces the submit button's tag with the newest list, and onClick
        // reads that tag back, so only the last picked batch is uploaded.
        imageResultDisposable = RxBus.getDefault().toObservable(ImageMultipleResultEvent.class).subscribeWith(new RxBusDisposable<ImageMultipleResultEvent>() {
            @Override
            protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                List<MediaBean> result = baseResultEvent.getResult();
                submitBt.setTag(result);
            }
        });
    }


    @Event(R.id.submit)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Checks run in this order: an empty reason is reported first, and images are
                // checked only once a reason is present.
                if(TextUtils.isEmpty(reason_et.getText().toString())){
                    showToast("请输入原因");
                }else if(submitBt.getTag() == null || ((PickImageQuickAdapter) rv.getAdapter()).getSelectImage().isEmpty()){
                    showToast("请选择图片");
                }else{
                    // The tag is only ever set by the RxBus subscriber, so it holds the
                    // List<MediaBean> from the last result event.
                    final List<MediaBean> result = (List<MediaBean>) submitBt.getTag();
                    log(result.toString());
                    // Uploading runs off the main thread because doUploadImg blocks on every
                    // Future.get before updating the order.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            doUploadImg(result);
                        }
                    }).start();
                }
                break;
        }
    }
    /**
     * 上传图片
     *
     * @param mediaList
     */
    private void doUploadImg(List<MediaBean> mediaList) {
        // A null list does nothing: no loading dialog is shown and no request is made.
        if (mediaList != null) {
            showLoadingDialog();
            List<Future<String>> futures = new ArrayList<>();
            for (int i = 0; i < mediaList.size(); i++) {
                String pathname = mediaList.get(i).getOriginalPath();
                // Entries with an empty original path get no task, so futures can be shorter than
                // mediaList, and the failure check below counts only the submitted tasks.
                if (!TextUtils.isEmpty(pathname)) {
                    Future<String> future = Executors.newCachedThreadPool().submit(new UpFileCallBack(pathname));
                    futures.add(future);
                }
            }
            JSONArray jasonArray = new JSONArray();
            // get() waits for each upload in submission order, so the array keeps the picked
            // order. An upload whose task throws is logged and left out, and one that fails gives
            // null; either way the update is not sent and the user is told.
            for (int i = 0, size = futures.size(); i < size; i++) {
                try {
                    String imageUrl = futures.get(i).get();
                    jasonArray.add(imageUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With three tasks where the second throws, the array holds 2 entries and 2 < 3 fails;
            // a task that returned null fails through contains(null). If every path was empty, 0 <
            // 0 is false and the update goes ahead with "[]".
            if (jasonArray.size() < futures.size() || jasonArray.contains(null)) {
                // The dialog opened before the uploads must be closed here, because this early
                // return skips updateOrder.
                dissmissLoadingDialog();
                ToastUtils.showShort("图片上传失败");
                return;
            }
            // Two successful uploads, for example, give a string like ["urlA","urlB"] for the
            // images parameter. The update is sent from the main thread, where its spinner shows.
            final String image_list = jasonArray.toJSONString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateOrder(image_list);
                }
            });
        }
    }

    /**
     * 更新订单提交图片
     * @param image_list
     */
    private void updateOrder(String image_list) {
        // Sends act "failed" with the reason as it reads at send time and the JSON image list.
        // setShowProgress(true) lets the callback show its own progress.
        HttpX.post("order/update")
               .params("order_no", order_no)
                .params("act", "failed")
                .params("reason", reason_et.getText().toString())
                .params("images", image_list)
                .execute(
                        new SimpleCommonCallback<GrabOrderBean>(CanNotFixActivity.this) {
                            @Override
                            public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                                // Closes the loading dialog that doUploadImg opened before the
                                // uploads began.
                                dissmissLoadingDialog();
                                // Status 1 counts as success and moves on to the finish screen.
                                // Any other status shows the server's info text and keeps this
                                // screen open, so the user can submit again.
                                if (grabOrderBean.getStatus() ==1) {
                                    goThenKill(CanNotFixFinishActivity.class);
                                } else {
                                    showToast(grabOrderBean.getInfo());
                                }
                            }
                        }.setShowProgress(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops picker results from reaching the button of a destroyed screen.
        imageResultDisposable.dispose();
    }

    /**
     * 上传文件
     */
    public static class  UpFileCallBack implements Callable<String> {

        /**
         * Local path of one image, given by doUploadImg from MediaBean.getOriginalPath.
         */
        protected String pathname;


        public UpFileCallBack(String pathname) {
            this.pathname = pathname;
        }

        @Override
        public String call() throws Exception {
            // An empty path returns null without sending a request.
            if (TextUtils.isEmpty(pathname)) {
                return null;
            }
            // 260 * 1000 ms is 260 seconds, used alike for the write, read and connect timeouts.
            int writeTimeOut = 260 * 1000;
            try {
                // execute() with no callback runs the request on the calling pool thread and
                // returns the Response directly.
                Response response = HttpX.post("Upload/uploadImage")
                        .params("file", new File(pathname))
                        .writeTimeOut(writeTimeOut)
                        .readTimeOut(writeTimeOut)
                        .connTimeOut(writeTimeOut)
                        .
                                execute();
                // Only an HTTP 200 body is parsed. Any other code closes the response and falls
                // through to return null.
                if (response != null && response.code() == 200) {
                    String json = response.body().string();
                    // The anonymous TypeToken subclass keeps the generic type
                    // HttpBaseBean<ImgUploadBean>, so Gson can build the nested bean.
                    Type type = new TypeToken<HttpBaseBean<ImgUploadBean>>() {
                    }.getType();
                    HttpBaseBean httpBaseBean = new Gson().fromJson(json, type);
                    // Only status 1 yields a URL. Anything else returns null, which doUploadImg
                    // treats as a failed upload.
                    if (httpBaseBean.status == 1) {
                        return ((ImgUploadBean) httpBaseBean.data.param).info.getUrl();
                    }

                } else if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}

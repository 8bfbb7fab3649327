/*
 * Shows one equipment's inspection form for an order and submits it. getBundleExtras reads the
 * order, model, equipment and type ids and, in record mode, the answers and image URLs already
 * submitted. initViewsAndEvents then either restores a draft from a per-equipment file or fetches
 * the questions with getData, and binds them to EqInfosAdapter, whose saveContent callback writes
 * the draft back. Types 3020, 1010 and 2020 take photos from fixed FormPicture slots filled by the
 * camera, while other types use a gallery grid whose picks arrive through RxBus. On submit,
 * checkCanCommit validates datas, UpFileCallBack tasks upload the images in parallel, and commit
 * posts the makeData JSON together with the returned URLs; datas is the list shared by the
 * adapter, validation, draft storage and makeData.
 */
package com.sollerio.greencar.activity.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.blankj.utilcode.util.ToastUtils;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.adapter.EqInfosAdapter;
import com.sollerio.greencar.bean.EqInfoCommitBean;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.bean.ImgUploadBean;
import com.sollerio.greencar.bean.QuestChildBean;
import com.sollerio.greencar.bean.QuestionBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.utils.FilePersistenceUtils;
import com.sollerio.greencar.utils.ImgInfoUtil;
import com.sollerio.greencar.utils.LocalPathUtil;
import com.sollerio.greencar.view.FormPicture;
import com.sollerio.greencar.view.PhotoView;
import com.sollerio.greencar.view.pickimage.PickImageItemDecoration;
import com.sollerio.greencar.view.pickimage.PickImageQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**************************特定工单编辑***********************************/

public class EqInfoActivity extends BaseActivitySimpleHeader {
    private final static String customerServiceTargetId = "YOUR_CUSTOMER_SERVICE_ID";
    private String orderNo;
    /**
     * type picks between the fixed photo slots (3020, 1010, 2020) and the gallery grid, and it is
     * compared with equals in several places, so the extras must supply it.
     */
    private String modelId, name, eq_id, type;
    private boolean isRecord;//是否查看历史信息
    /**
     * In record mode, holds the submitted answers keyed by question id, each an object with
     * "status" and "list" in the shape makeData builds; getData reads them back into datas.
     */
    private JSONObject formTextJson;
    /**
     * In record mode, holds the submitted image URLs in upload order; addFormPicture pairs entry i
     * with slot i, and addPhoToView shows them all in one row.
     */
    private JSONArray imgTextJson;
    private EqInfosAdapter mEqInfosAdapter;

    @ViewInject(R.id.eq_info_lv)
    ListView eq_info_lv;
    @ViewInject(R.id.picture_linear)
    LinearLayout pictureLinear;
    @ViewInject(R.id.submit_btn)
    Button submitBt;
    @ViewInject(R.id.rv)
    RecyclerView rv;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * The adapter holds this same list object, so getData refills it with clear and addAll rather
     * than assigning a new list, then calls notifyDataSetChanged.
     */
    private List<QuestionBean.DataBean.ParamBean> datas = new ArrayList<>();
    /**
     * Draft file for the form being edited; it is assigned only outside record mode.
     */
    private File file;
    /**
     * Subscription to gallery results, disposed in onDestroy.
     */
    private Disposable imageResultDisposable;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_eq_info;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderNo = extras.getString("orderNo");
        modelId = extras.getString("modelId");
        name = extras.getString("name");
        eq_id = extras.getString("eq_id");
        type = extras.getString("type");

        isRecord = extras.getBoolean("isRecord");
        if (isRecord) {
            try {
                // A malformed string is only logged and leaves the field null, which getData and
                // addPhoToView treat as no saved answers or images.
                if (extras.getString("form_text") != null) {
                    formTextJson = new JSONObject(extras.getString("form_text"));
                }
                if (extras.getString("form_img") != null) {
                    imgTextJson = new JSONArray(extras.getString("form_img"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
        setTitle(name);
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.custom_service_icon);
        // The gallery grid takes up to four picks in four columns; it is hidden later for the
        // fixed-slot types and in record mode.
        PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        adapter.setMaxSize(4)
                .setPickDrawRes(R.mipmap.icon_upload_image);


        rv.addItemDecoration(new PickImageItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);

        // Each gallery result replaces the list parked on the submit button's tag, and onClick
        // reads it back from there, so only the latest pick set is uploaded.
        imageResultDisposable = RxBus.getDefault().toObservable(ImageMultipleResultEvent.class)
                .subscribeWith(new RxBusDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {

                        List<MediaBean> result = baseResultEvent.getResult();
                        submitBt.setTag(result);
                    }
                });


        // Record mode always fetches the questions from the server and never consults the draft
        // file.
        if (isRecord) {
            //只读信息
            //隐藏提交按钮
            submitBt.setVisibility(View.GONE);

            getData();


        } else {
            // The name joins order number, model id and equipment id; for example orderNo A1,
            // modelId 5 and eq_id 7 give A157.out, so each equipment form of an order gets its own
            // draft.
            file = new File(getFilesDir(), orderNo + modelId + eq_id + ".out");

            // A draft restores the answers without a network call, so the fixed photo slots are
            // built here, because getData, which otherwise builds them, is skipped.
            if (FilePersistenceUtils.fileIsExists(file)) {
                datas = (List<QuestionBean.DataBean.ParamBean>) FilePersistenceUtils.readObject(this, file);
                //图片要检索目录


                if (type.equals("3020") || type.equals("1010") || type.equals("2020")) {
                    //配电箱和充电桩
                    addFormPicture();
                    rv.setVisibility(View.GONE);

                }
            } else {
                // With no draft, the questions are fetched, and the picture area is built in
                // getData's callback.
                getData();

            }
        }


        // Created after the draft branch, so the adapter receives either the restored list or the
        // list getData will refill.
        mEqInfosAdapter = new EqInfosAdapter(this, R.layout.item_eq_info, datas, isRecord);

        mEqInfosAdapter.setEqInfosAdapterListener(new EqInfosAdapter.EqInfosAdapterListener() {
            @Override
            public void saveContent() {
                // Each edit the adapter reports rewrites the whole list to the draft file.
                FilePersistenceUtils.writeObject(EqInfoActivity.this, datas, file);
            }
        });


        eq_info_lv.setAdapter(mEqInfosAdapter);

    }

    /**
     * Target file of the pending camera capture, set when an empty slot is tapped and read again
     * in goToCaramePhoto and onActivityResult.
     */
    private String path;
    /**
     * Tag of the slot that started the capture; onActivityResult matches it to put the new photo
     * into that slot.
     */
    private Object chooseTag;


    @Event({R.id.submit_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Validation runs on the UI thread, while uploads run on a new thread because they
                // block on each Future; every refusal after showLoadingDialog dismisses the dialog
                // before the toast.
                if (checkCanCommit()) {
                    showLoadingDialog();
                    // Fixed-slot types upload the slot files rather than the gallery picks.
                    if (type.equals("1010") || type.equals("3020") || type.equals("2020")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                doUploadFormPictures();
                            }
                        }).start();

                    } else {
                        // For other types, the images come from the gallery result that RxBus
                        // stored on the button's tag. If nothing was picked, or every pick was
                        // deleted again, submit is refused.
                        if (submitBt.getTag() != null && !((PickImageQuickAdapter) rv.getAdapter()).getSelectImage().isEmpty()) {
                            //处理文件上传

                            final List<MediaBean> result = (List<MediaBean>) submitBt.getTag();
                            if (result != null) {

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        doUploadImg(result);
                                    }
                                }).start();
                            } else {
                                dissmissLoadingDialog();
                                showToast("请完成所有选项");
                            }
                        } else {
                            dissmissLoadingDialog();
                            showToast("请完成所有选项");
                        }


                    }
                } else {
                    showToast("请完成所有选项");
                }

                break;
        }
    }


    /**
     * Posts the order number, equipment id, the makeData JSON and the uploaded URL array as a JSON
     * string. Only status 1 with a non-null param counts as success: the draft is deleted,
     * RESULT_OK is set and the screen closes. Any other reply shows the server message and keeps
     * both the screen and the draft.
     */
    private void commit(final String images) {
        HttpX.post("order/equipment_form_submit")
                .params("order_no", orderNo)
                .params("eq_id", eq_id)
                .params("forms", makeData())
                .params("imgs_form", images).execute(new SimpleCommonCallback<EqInfoCommitBean>(this) {
            @Override
            public void onSuccess(EqInfoCommitBean eqInfoCommitBean, Call call, Response response) {
                dissmissLoadingDialog();
                if (eqInfoCommitBean.getStatus() == 1 && eqInfoCommitBean.getData().getParam() != null) {
                    // The draft is kept only until the form is submitted.
                    FilePersistenceUtils.delFile(file);
                    showToast(eqInfoCommitBean.getInfo());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(eqInfoCommitBean.getInfo());
                }
            }
        });
    }

    /**
     * Runs off the UI thread. Each pick with a non-empty original path becomes one UpFileCallBack
     * task, and empty paths are dropped before counting. Results are read in submission order, so
     * URL i belongs to pick i.
     */
    private void doUploadImg(List<MediaBean> mediaList) {
        showLoadingDialog();
        List<Future<String>> fs = new ArrayList();
        for (int i = 0; i < mediaList.size(); i++) {
            String pathname = mediaList.get(i).getOriginalPath();

            if (!TextUtils.isEmpty(pathname)) {
                Future<String> future = Executors.newCachedThreadPool().submit(new UpFileCallBack(pathname));
                fs.add(future);
            }
        }

        com.alibaba.fastjson.JSONArray jasonArray = new com.alibaba.fastjson.JSONArray();
        int size = fs.size();
        for (int i = 0; i < size; i++) {
            try {
                // get waits for each upload in turn. An upload that throws is left out of the
                // array, while one that returns null adds null. Either way nothing is committed
                // and the user is told.
                String url = fs.get(i).get();
                jasonArray.add(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For example, with three uploads where one throws, the array has two entries and 2 < 3
        // aborts; if one instead returns null, the size is three but contains(null) aborts.
        if (jasonArray.size() < size || jasonArray.contains(null)) {
            dissmissLoadingDialog();
            ToastUtils.showShort("图片上传失败");
            return;
        }
        commit(jasonArray.toJSONString());
    }

    /**
     * Same flow as doUploadImg, but the sources are the FormPicture children of pictureLinear in
     * layout order, so URL i belongs to slot i, the index addFormPicture uses to read imgTextJson
     * in record mode. The instanceof check skips the divider views between slots.
     */
    private void doUploadFormPictures() {
        showLoadingDialog();
        List<Future<String>> fs = new ArrayList();
        for (int i = 0; i < pictureLinear.getChildCount(); i++) {
            View view = pictureLinear.getChildAt(i);
            if (view instanceof FormPicture) {
                FormPicture formPicture = (FormPicture) view;
                LogUtil.i("formPicture====" + formPicture.getTag());
                // Uses the slot's local file path; checkCanCommit has already required isPicture
                // on every slot.
                Future<String> future = Executors.newCachedThreadPool().submit(new UpFileCallBack(formPicture.getPath()));
                fs.add(future);

            }
        }

        com.alibaba.fastjson.JSONArray jasonArray = new com.alibaba.fastjson.JSONArray();
        int size = fs.size();
        for (int i = 0; i < size; i++) {
            try {
                String url = fs.get(i).get();
                jasonArray.add(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (jasonArray.size() < size || jasonArray.contains(null)) {
            dissmissLoadingDialog();
            ToastUtils.showShort("图片上传失败");
            return;
        }
        commit(jasonArray.toJSONString());
    }

    /**
     * Fixed-slot types first need every slot marked as holding a picture. Then each choice
     * question (matter type "1") fails on selection "0", and on selection "2" it needs at least
     * one checked sub-item if it has any. Every other question needs non-empty content in all its
     * sub-items. An empty datas passes.
     */
    private boolean checkCanCommit() {
        if (type.equals("1010") || type.equals("3020") || type.equals("2020")) {
            for (int i = 0; i < pictureLinear.getChildCount(); i++) {
                View view = pictureLinear.getChildAt(i);
                if (view instanceof FormPicture) {
                    FormPicture formPicture = (FormPicture) view;
                    if (!formPicture.isPicture()) {
                        return false;
                    }
                }
            }
        }


        boolean result = true;
        QuestionBean.DataBean.ParamBean paramBean;
        for (int i = 0; i < datas.size(); i++) {
            paramBean = datas.get(i);

            // Example: selection "2" with sub-items a, b, c and none checked gives answerNum 0, so
            // the form is refused; other selections need no sub-item check.
            if (paramBean.getMatterType().equals("1")) {
                //选择状态
                if (paramBean.getMatterTermSelect().equals("0")) {
                    result = false;
                    break;
                }
                if (paramBean.getMatterTermSelect().equals("2")) {
                    List<QuestChildBean> questChildBeanList = paramBean.getQuestChildBeanList();
                    if (questChildBeanList.size() > 0) {
                        //验证输入内容
                        int answerNum = 0;
                        for (int j = 0; j < questChildBeanList.size(); j++) {
                            if (questChildBeanList.get(j).isChecked()) {
                                answerNum++;
                            }

                        }
                        if (answerNum == 0) {
                            result = false;
                            break;
                        }

                    }
                }
            } else {
                //如果包含输入框 检查此输入框是否为空
                List<QuestChildBean> questChildBeanList = paramBean.getQuestChildBeanList();
                if (questChildBeanList.size() > 0) {
                    //验证输入内容
                    for (int j = 0; j < questChildBeanList.size(); j++) {
                        if (questChildBeanList.get(j).getContent().length() == 0) {
                            return false;
                        }
                    }

                }
            }

        }

        return result;
    }


    /**
     * Read-only photo row for gallery-type forms in record mode: one horizontal LinearLayout is
     * added to pictureLinear with a PhotoView per saved URL, loaded by Picasso, and tapping a
     * photo opens ImageDetailActivity with that single URL. Nothing is added when there are no
     * URLs.
     */
    private void addPhoToView() {
        if (imgTextJson == null || imgTextJson.length() <= 0)
            return;

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundResource(R.color.white);
        // The row height and each photo's width use the same dimension, and each photo fills the
        // row's height, so the photos are square.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.photo_view_height1));
        pictureLinear.addView(linearLayout, layoutParams);
        for (int i = 0; i < imgTextJson.length(); i++) {
            try {
                PhotoView photoView = new PhotoView(this, null);

                final String path = imgTextJson.getString(i);

                photoView.setPhotoViewListener(new PhotoView.PhotoViewListener() {
                    @Override
                    public void delete(View deleteView) {

                    }


                    @Override
                    public void takePhotho(ImageView sender) {
                        String[] imgArr;
                        imgArr = new String[1];
                        imgArr[0] = path;
                        Intent intent = new Intent(EqInfoActivity.this, ImageDetailActivity.class);
                        intent.putExtra("urls", imgArr);

                        if (!isRecord) {
                            intent.putExtra("isLocal", true);
                        }

                        startActivity(intent);
                    }
                });
                Picasso.with(this).load(path).into(photoView.getImageView());
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.photo_view_height1), LinearLayout.LayoutParams.MATCH_PARENT);
                linearLayout.addView(photoView, layoutParams1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the fixed photo slots: five labels for 3020 and four each for 1010 and 2020, with a
     * divider line before each slot. In record mode, slot i shows URL i from imgTextJson and is
     * marked filled even without a URL. In edit mode, slot i points to a local jpg and counts as
     * filled only if that file exists, so taken photos survive a restart along with the draft.
     */
    private void addFormPicture() {


        List<String> pictureList = new ArrayList<>();
        if (type.equals("3020")) {
            pictureList.add("配电箱内接线工艺");
            pictureList.add("充电桩安装工艺");
            pictureList.add("桥架线缆走向安装工艺");
            pictureList.add("起始电缆型号和米标");
            pictureList.add("客户签字验收报告");
        } else if (type.equals("1010")) {
            pictureList.add("故障充电桩编号照片");
            pictureList.add("故障部件照片");
            pictureList.add("上电后充电/运行照片");
            pictureList.add("客户签字确认照片");
        } else if (type.equals("2020")) {
            pictureList.add("保养充电桩编号照片");
            pictureList.add("保养后机柜内部照片");
            pictureList.add("上电后充电/运行照片");
            pictureList.add("客户签字照片");
        }

        for (int i = 0; i < pictureList.size(); i++) {
            View view = new View(this);
            view.setBackgroundResource(R.color.line);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.line_heignt));
            pictureLinear.addView(view, layoutParams);

            String myPath = "";
            if (isRecord) {

                //图片浏览
                //加载Imgs_form
                if (imgTextJson != null && imgTextJson.length() > i) {
                    try {
                        myPath = imgTextJson.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // For example, orderNo A1, eq_id 7 and slot 2 give "/picture_A172.jpg" before
                // LocalPathUtil resolves it; unlike the draft file name, the model id is not part
                // of it.
                myPath = LocalPathUtil.getSDPath(this, "/picture_" + orderNo + eq_id + String.valueOf(i) + ".jpg");
            }

            final FormPicture formPicture = new FormPicture(this, pictureList.get(i), myPath);

            if (isRecord) {
                // Marking the slot filled makes a tap open the viewer instead of the camera; with
                // an empty path the viewer branch does nothing.
                formPicture.setPicture(true);
                if (myPath.length() > 0) {
                    Picasso.with(this).load(myPath).into(formPicture.imageView);
                }

            } else {
                File fileIsExist = new File(myPath);
                if (FilePersistenceUtils.fileIsExists(fileIsExist)) {
                    Bitmap bitmap = ImgInfoUtil.getDiskBitmap(myPath);
                    formPicture.imageView.setImageBitmap(bitmap);
                    formPicture.deleteBtn.setVisibility(View.VISIBLE);

                    formPicture.setPicture(true);
                } else {
                    formPicture.imageView.setImageResource(R.mipmap.icon_upload_image);
                }
            }

            // Tags run 2000, 2001, and so on, one per slot; they are strings, so onActivityResult
            // compares them with chooseTag using equals.
            formPicture.setTag(String.valueOf(2000 + i));

            formPicture.setFormPictureListener(new FormPicture.FormPictureListener() {
                @Override
                public void takePhoto(FormPicture sender) {
                    // A filled slot opens the viewer, while an empty one records its tag and path
                    // and then starts the capture.
                    if (sender.isPicture()) {
                        //有图片了

                        if (sender.getPath().length() > 0) {
                            String[] imgArr;
                            imgArr = new String[1];
                            imgArr[0] = sender.getPath();
                            Intent intent = new Intent(EqInfoActivity.this, ImageDetailActivity.class);
                            intent.putExtra("urls", imgArr);

                            if (!isRecord) {
                                intent.putExtra("isLocal", true);
                            }

                            startActivity(intent);
                        }
                    } else {
                        chooseTag = sender.getTag();
                        //进入拍照或照相选择界面
                        path = sender.getPath();
                        takeMyPhoto();
                    }
                }
            });

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pictureLinear.addView(formPicture, layoutParams1);
        }
    }

    /**
     * Checks storage permission first and camera permission second; the capture starts only when
     * both are already granted, and otherwise the request's answer goes to
     * onRequestPermissionsResult.
     */
    private void takeMyPhoto() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            } else {
                goToCaramePhoto();
            }
        }
    }

    /**
     * Asks a camera app to write the full image to path. From API 24 a file Uri cannot be handed
     * to another app, so a FileProvider content Uri is used instead. Nothing happens if no camera
     * app resolves the intent. The result comes back to onActivityResult with request code 1001.
     */
    private void goToCaramePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有相机
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {


            // 创建图片文件

            File photoFile = new File(path);

            Uri imageUri;
            if (Build.VERSION.SDK_INT >= 24) {
                // 通过FileProvider创建一个content类型的Uri
                imageUri = FileProvider.getUriForFile(this, "com.kuaima.com.sollerio.greencar.fileprovider", photoFile);

                //添加权限
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // setFlags replaced any earlier flags with the read grant, and this adds the write
                // grant the camera app needs to store the file.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


            } else {
                imageUri = Uri.fromFile(photoFile);
            }

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            startActivityForResult(takePictureIntent, 1001);
        }
    }

    private static final int REQUEST_STORAGE = 1010;
    private static final int REQUEST_CAMERA = 1011;

    /**
     * A camera grant resumes the capture directly, and a denial shows a toast pointing to
     * settings; any other request code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToCaramePhoto();
                } else {
                    Toast.makeText(this, "照相权限不允许,请前往设置允许照相权限", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Builds one JSON object keyed by question id. A choice question stores its selection as
     * status and the ids of its checked sub-items, for example {"status":"2","list":["0","2"]}.
     * Any other question stores status "0" and one single-entry map per sub-item, for example
     * [{"0":"12V"},{"1":""}]. The ids are the question indices assigned in getData, which is what
     * getData matches when it reads these answers back in record mode.
     */
    private String makeData() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        for (int i = 0; i < datas.size(); i++) {
            com.alibaba.fastjson.JSONObject paramJson = new com.alibaba.fastjson.JSONObject();

            QuestionBean.DataBean.ParamBean paramBean = datas.get(i);

            if (paramBean.getMatterType().equals("1")) {
                //选择状态
                paramJson.put("status", paramBean.getMatterTermSelect());

                com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
                List<QuestChildBean> questChildBeanList = paramBean.getQuestChildBeanList();

                for (int j = 0; j < questChildBeanList.size(); j++) {
                    if (questChildBeanList.get(j).isChecked()) {
                        jsonArray.add(questChildBeanList.get(j).getId());
                    }
                }
                paramJson.put("list", jsonArray);


            } else {

                paramJson.put("status", "0");
                com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
                List<QuestChildBean> questChildBeanList = paramBean.getQuestChildBeanList();

                for (int j = 0; j < questChildBeanList.size(); j++) {
                    Map<String, String> map = new HashMap<>();
                    map.put(questChildBeanList.get(j).getId(), questChildBeanList.get(j).getContent());
                    jsonArray.add(map);

                }
                paramJson.put("list", jsonArray);

            }
            jsonObject.put(paramBean.getId(), paramJson);
        }

        return jsonObject.toString();
    }

    //开启定时器
    private void startTimer() {


        // The timer and its task are created only when absent, and schedule runs the task at once
        // and then every 10 seconds, saving the draft while datas is non-empty.
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    if (datas.size() > 0) {
                        FilePersistenceUtils.writeObject(EqInfoActivity.this, datas, file);
                        showToast("保存草稿成功");
                    }
                }
            };
        }

        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 0, 1000 * 10);
    }

    //停止定时器
    private void stopTimer() {
        // Both are cancelled and nulled so that startTimer builds fresh ones, since a cancelled
        // Timer or TimerTask cannot be scheduled again.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Posts the order number and model id. On status 1 with a param list, refills datas and gives
     * each question one sub-item per non-empty question string, using its index j as the id; it
     * then builds the picture area. Any other reply only shows the server message.
     */
    private void getData() {
        HttpX.post("order/equipment_form").params("order_no", orderNo)
                .params("model_id", modelId).execute(new SimpleCommonCallback<QuestionBean>(this) {
            @Override
            public void onSuccess(QuestionBean questionBean, Call call, Response response) {
                if (questionBean.getStatus() == 1 && questionBean.getData().getParam() != null) {
                    datas.clear();
                    datas.addAll(questionBean.getData().getParam());

                    for (int i = 0; i < datas.size(); i++) {

                        // Record mode with saved answers rebuilds the sub-items with their saved
                        // state; otherwise they start blank.
                        if (isRecord && formTextJson != null) {
                            QuestionBean.DataBean.ParamBean paramBean = datas.get(i);

                            try {
                                // If the saved answers lack this id, getJSONObject throws, and the
                                // catch leaves this question without rebuilt sub-items.
                                JSONObject jsonObject = formTextJson.getJSONObject(paramBean.getId());

                                List<QuestChildBean> questChildBeanList = new ArrayList<>();
                                if (paramBean.getMatterType().equals("1")) {
                                    //选择状态
                                    if (paramBean.getMatterTerm().size() > 0) {
                                        // Choice questions with options start at "0", which
                                        // checkCanCommit treats as unanswered.
                                        paramBean.setMatterTermSelect("0");
                                    }

                                    String status = jsonObject.getString("status");
                                    // Status "0" keeps the default, and only status 2 carries
                                    // checked sub-items. For example, status "2" with list
                                    // ["0","2"] and questions ["a","","c"] yields checked items
                                    // for j 0 and j 2, and j 1 is skipped as blank.
                                    if (Integer.valueOf(status) > 0) {
                                        paramBean.setMatterTermSelect(status);
                                        if (Integer.valueOf(status) == 2) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("list");

                                            //开始处理
                                            for (int j = 0; j < paramBean.getQuestion().size(); j++) {
                                                if (paramBean.getQuestion().get(j).length() > 0) {
                                                    boolean isChecked = false;
                                                    //费此选项 是否为true
                                                    //需要下标值确认
                                                    for (int z = 0; z < jsonArray.length(); z++) {
                                                        if (j == Integer.valueOf(jsonArray.getString(z))) {
                                                            isChecked = true;
                                                            break;
                                                        }
                                                    }


                                                    QuestChildBean questChildBean = new QuestChildBean(paramBean.getQuestion().get(j), "" + j, paramBean.getId(), isChecked, "");
                                                    questChildBeanList.add(questChildBean);

                                                }
                                            }
                                            paramBean.setQuestChildBeanList(questChildBeanList);

                                        }
                                    }
                                } else {
                                    JSONArray jsonArray = jsonObject.getJSONArray("list");

                                    //开始处理
                                    for (int j = 0; j < paramBean.getQuestion().size(); j++) {
                                        if (paramBean.getQuestion().get(j).length() > 0) {

                                            String content = "";
                                            // makeData skips blank questions, so the entry keyed j
                                            // is looked up among all entries rather than taken by
                                            // position. A missing entry leaves the content empty.
                                            for (int z = 0; z < jsonArray.length(); z++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(z);
                                                if (jsonObject1.has(String.valueOf(j))) {
                                                    content = jsonObject1.getString(String.valueOf(j));
                                                }
                                            }

                                            QuestChildBean questChildBean = new QuestChildBean(paramBean.getQuestion().get(j), "" + j, paramBean.getId(), false, content);
                                            questChildBeanList.add(questChildBean);

                                        }
                                    }
                                    paramBean.setQuestChildBeanList(questChildBeanList);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {

                            QuestionBean.DataBean.ParamBean paramBean = datas.get(i);

                            List<QuestChildBean> questChildBeanList = new ArrayList<>();
                            if (paramBean.getMatterType().equals("1")) {
                                //选择状态
                                if (paramBean.getMatterTerm().size() > 0) {
                                    paramBean.setMatterTermSelect("0");
                                }
                            }

                            //开始处理
                            for (int j = 0; j < paramBean.getQuestion().size(); j++) {
                                if (paramBean.getQuestion().get(j).length() > 0) {
                                    QuestChildBean questChildBean = new QuestChildBean(paramBean.getQuestion().get(j), "" + j, paramBean.getId(), false, "");
                                    questChildBeanList.add(questChildBean);

                                }
                            }
                            paramBean.setQuestChildBeanList(questChildBeanList);
                        }

                    }


                    // The adapter holds datas itself, so notifying it is enough to show the
                    // refilled list.
                    mEqInfosAdapter.notifyDataSetChanged();

                    // Fixed-slot types get their slots and lose the grid; for other types, only
                    // record mode swaps the grid for the read-only photo row.
                    if (type.equals("3020") || type.equals("1010") || type.equals("2020")) {
                        addFormPicture();
                        rv.setVisibility(View.GONE);

                    } else {
                        if (isRecord) {

                            rv.setVisibility(View.GONE);
                            addPhoToView();
                        }
                    }
                } else {
                    showToast(questionBean.getInfo());
                }

            }
        }.setShowProgress(true));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                //选取的图片显示出来并且存在相应的
                // 获取这个图片
                Bitmap mImageBitmap;
                try {
                    // The bitmap is decoded before the background compression starts, so the slot
                    // shows the image as the camera wrote it.
                    mImageBitmap = ImgInfoUtil.getDiskBitmap(path);

                    for (int i = 0; i < pictureLinear.getChildCount(); i++) {
                        View view = pictureLinear.getChildAt(i);
                        if (view instanceof FormPicture) {

                            final FormPicture formPicture = (FormPicture) view;
                            // Only the slot whose tag equals chooseTag takes the photo.
                            // Compression then overwrites that slot's own file on a separate
                            // thread, and that file is what doUploadFormPictures uploads.
                            if (formPicture.getTag().equals(chooseTag)) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImgInfoUtil.compressBmpToFile(formPicture.getPath(), 300, formPicture.getPath(), 50);
                                    }
                                }).start();

                                formPicture.setChooseImage(mImageBitmap);
                                formPicture.getDeleteBtn().setVisibility(View.VISIBLE);
                                formPicture.setPicture(true);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }


            } else if (requestCode == 1002) {
                // The result carries parentId, id and content; content goes into the sub-item with
                // that id under the question with that parentId. The draft is then saved and the
                // list redrawn.
                Bundle bundle = data.getExtras();
                String parentId = bundle.getString("parentId");
                String id = bundle.getString("id");
                String content = bundle.getString("content");

                LogUtil.i("partntId==" + parentId + "  id==" + id + "  content==" + content);
                for (int i = 0; i < datas.size(); i++) {
                    QuestionBean.DataBean.ParamBean paramBean = datas.get(i);
                    if (paramBean.getId().equals(parentId)) {
                        for (QuestChildBean questChildBean : paramBean.getQuestChildBeanList()) {
                            if (questChildBean.getId().equals(id)) {
                                questChildBean.setContent(content);
                                LogUtil.i("partntId==" + parentId + "  id==" + id + "  content==" + content);
                            }
                        }
                    }
                }

                FilePersistenceUtils.writeObject(this, datas, file);
                //更新Adapter
                mEqInfosAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops gallery events from reaching this finished activity.
        imageResultDisposable.dispose();
    }


    /**
     * Uploads one file for doUploadImg and doUploadFormPictures and returns its URL, or null on
     * failure.
     */
    public static class UpFileCallBack implements Callable<String> {
        protected String pathname;

        public UpFileCallBack(String pathname) {
            this.pathname = pathname;
        }

        @Override
        public String call() throws Exception {
            // An empty path returns null without a request, and the caller then commits nothing.
            if (TextUtils.isEmpty(this.pathname)) {
                return null;
            } else {
                // The same value is used for the write, read and connect timeouts of this upload.
                int writeTimeOut = 260000;
                String url = null;

                try {
                    Response response = HttpX.post("Upload/uploadImage").params("file", new File(this.pathname))
                            .writeTimeOut(writeTimeOut).readTimeOut(writeTimeOut)
                            .connTimeOut(writeTimeOut).execute();
                    // Only an HTTP 200 body is parsed, and the URL is taken only when its status
                    // is 1. A non-200 code, another status or an IOException returns null; any
                    // other exception escapes call, so Future.get throws and the caller drops the
                    // entry and aborts.
                    if (response != null && response.code() == 200) {
                        String result = response.body().string();
                        Type type = new TypeToken<HttpBaseBean<ImgUploadBean>>() {
                        }.getType();
                        HttpBaseBean<ImgUploadBean> baseBean = new Gson().fromJson(result, type);
                        if (baseBean.status == 1) {
                            url = baseBean.data.param.info.getUrl();
                        }
                    } else if (response != null) {
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return url;
            }
        }
    }
}

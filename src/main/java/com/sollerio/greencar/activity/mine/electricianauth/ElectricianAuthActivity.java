/*
 * Collects the identity part of a certification. The name and ID number are typed in, the ID
 * expiry date comes from a date picker, and the front and back ID photos are cropped, uploaded and
 * kept as the URLs the server returns. The next-step button runs checkInput, then submit packs the
 * values into a Bundle and starts RelevantCertificatesActivity for a result. An OK result from
 * that screen sets the user's certification state to "3", saves it and closes this screen. The
 * date picker is built only when the layout has card_date_txt.
 */
package com.sollerio.greencar.activity.mine.electricianauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.bean.ImgUploadBean;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.datePicker.CustomDatePicker;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 电工认证第一步：姓名、身份证号、身份证有效期和身份证正反面照片。下一步把这些交给
 * RelevantCertificatesActivity，在那里选证书、传证书照片后提交认证；提交成功返回这里后本页关闭。
 * 实名认证页 RealNameAuthActviity 继承本页，只换布局和 submit()。
 */
public class ElectricianAuthActivity extends BaseActivitySimpleHeader {

    /**
     * Request code that onActivityResult matches to recognise the reply from
     * RelevantCertificatesActivity.
     */
    private static final int REQUEST_RELEVANT_CERTIFICATES = 1557;

    @ViewInject(R.id.name_edit)
    protected EditText name_edit;
    @ViewInject(R.id.id_card_edit)
    protected EditText id_card_edit;
    @ViewInject(R.id.front_img)
    private ImageView front_img;
    @ViewInject(R.id.behind_img)
    private ImageView behind_img;
    /**
     * 身份证有效期，只有电工认证的布局有，实名认证页没有。
     */
    @ViewInject(R.id.card_date_txt)
    private TextView card_date_txt;

    /**
     * Protected so a subclass's submit can reuse the uploaded photo URLs. Each stays null until
     * its upload succeeds, and checkInput refuses to continue while either one is empty.
     */
    protected String front_url;   // 身份证正面照片地址
    protected String behind_url;  // 身份证反面照片地址
    private String cardDate;      // 身份证有效期 yyyy-MM-dd
    /**
     * Built only in initViewsAndEvents, and only when card_date_txt exists.
     */
    private CustomDatePicker customDatePicker;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_electrician_auth;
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
        setTitleByResid(R.string.electrician_auth);
        if (card_date_txt != null) {
            customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                @Override
                public void handle(String time) {
                    // The picker returns a "yyyy-MM-dd HH:mm" string, the same form as its range
                    // bounds. The first ten characters keep the yyyy-MM-dd part and drop the time.
                    cardDate = time.substring(0, 10);
                    card_date_txt.setText(cardDate);
                }
            }, "1950-01-01 00:00", "2100-01-01 00:00");
            // Only a date is wanted, so time selection is turned off.
            customDatePicker.showSpecificTime(false);
            customDatePicker.setIsLoop(false);
        }
    }

    @Event({R.id.front_img, R.id.behind_img, R.id.card_date_llt, R.id.next_step_btn,
            R.id.cert_type_txt, R.id.egineer_type_txt})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.front_img: //身份证正面
                choosePhoto(true);
                break;
            case R.id.behind_img: //身份证反面
                choosePhoto(false);
                break;
            case R.id.card_date_llt: //身份证有效期
                // Opens the picker at the current moment, formatted the same way as its range
                // bounds.
                customDatePicker.show(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                break;
            case R.id.next_step_btn:
                // The shared checks run before submit. A subclass that overrides submit still gets
                // them, while submit adds its own checks.
                if (checkInput()) {
                    submit();
                }
                break;
            case R.id.cert_type_txt: //认证说明
                go(CertTypeActivity.class);
                break;
            case R.id.egineer_type_txt: //电工类型
                go(EgineerTypeActivity.class);
                break;
        }
    }

    /**
     * 姓名、身份证号和两张身份证照片都要有，缺哪一项就提示哪一项。
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(name_edit.getText().toString().trim())) {
            showToast("请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(id_card_edit.getText().toString().trim())) {
            showToast("请输入身份证号码");
            return false;
        }
        if (TextUtils.isEmpty(front_url)) {
            showToast("请上传身份证正面照片");
            return false;
        }
        if (TextUtils.isEmpty(behind_url)) {
            showToast("请上传身份证反面照片");
            return false;
        }
        return true;
    }

    /**
     * 下一步：带上身份信息去选证书、传证书照片并提交电工认证。
     */
    protected void submit() {
        // The expiry date is checked here rather than in checkInput, so a subclass whose layout
        // has no date view can override submit and skip this check.
        if (TextUtils.isEmpty(cardDate)) {
            showToast("请选择身份证有效期");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", name_edit.getText().toString().trim());
        bundle.putString("number", id_card_edit.getText().toString().trim());
        bundle.putString("card_front", front_url);
        bundle.putString("card_back", behind_url);
        bundle.putString("date", cardDate);
        // The reply arrives in onActivityResult under REQUEST_RELEVANT_CERTIFICATES.
        goForResult(RelevantCertificatesActivity.class, REQUEST_RELEVANT_CERTIFICATES, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RelevantCertificatesActivity returns OK only after the server took the submission and
        // the user closed its wait-for-audit dialog, so the certification is now being audited.
        if (requestCode == REQUEST_RELEVANT_CERTIFICATES && resultCode == Activity.RESULT_OK) {
            LoginUserBean.getInstance().setIs_cert("3");
            LoginUserBean.getInstance().save();
            finish();
        }
    }

    /**
     * 选一张身份证照片，裁成身份证的长宽比后上传。
     */
    private void choosePhoto(final boolean front) {
        // Single-image pick with cropping. The 856:540 ratio, about 1.585 to 1, makes the crop the
        // width-to-height shape of an ID card.
        RxGalleryFinal
                .with(this)
                .image()
                .radio()
                .cropAspectRatioOptions(0, new AspectRatio("身份证", 856, 540))
                .crop()
                .imageLoader(ImageLoaderType.PICASSO)
                .openGallery();
        // The listener is held by a shared singleton, so it is set again on every pick. The
        // captured front flag decides which slot the cropped image fills, and cropAfter receives
        // the cropped image, whose toString is used as the local path.
        RxGalleryListener.getInstance().setRadioImageCheckedListener(new IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object t) {
                uploadImg(t.toString(), front);
            }

            @Override
            public boolean isActivityFinish() {
                return true;
            }
        });
    }

    /**
     * 上传身份证照片，成功后记下地址并显示照片；失败时原来的照片和地址不变。
     */
    private void uploadImg(final String path, final boolean front) {
        SimpleCommonCallback<String> callback = new SimpleCommonCallback<String>(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                HttpBaseBean<ImgUploadBean> baseBean = new Gson().fromJson(s,
                        new TypeToken<HttpBaseBean<ImgUploadBean>>() {
                        }.getType());
                // Status 1 is success; only then are the URL and the preview updated.
                if (baseBean.status == 1) {
                    if (front) {
                        front_url = baseBean.data.param.info.getUrl();
                    } else {
                        behind_url = baseBean.data.param.info.getUrl();
                    }
                    // The preview is loaded from the local cropped file, not from the returned
                    // URL, so nothing has to be downloaded.
                    Picasso.with(ElectricianAuthActivity.this).load(new File(path)).into(front ? front_img : behind_img);
                } else {
                    showToast(baseBean.info);
                }
            }
        }.setShowProgress(true);
        // Sends the image as the multipart field "file". The callback was set to show a progress
        // indicator while the request runs.
        HttpX.post("Upload/uploadImage").params("file", new File(path)).execute(callback);
    }
}

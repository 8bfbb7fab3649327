/*
 * Shows the signed-in user's name, nickname and avatar from WireManApp.userBean each time the page
 * resumes, and lets the user replace the avatar. Tapping the avatar opens a single-image picker
 * with a square crop. The cropped file is shown at once and uploaded, and the returned path is
 * then submitted as the head picture. Only after that second request succeeds is the stored user
 * bean updated in SharedPreferences and in WireManApp.userBean, which the next updateUserInfo
 * reads. The other two rows open the feedback and settings screens.
 */
package com.sollerio.greencar.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import com.sollerio.greencar.R;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.mine.help.HelpSubmitActivity;
import com.sollerio.greencar.activity.mine.set.SetMainActivity;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.bean.UpdateSexBean;
import com.sollerio.greencar.bean.UploadImgBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.config.Constants;
import com.sollerio.greencar.event.UpdateHeadIcEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.utils.SharedPreferencesUtils;
import com.lzy.okgo.request.BaseRequest;
import com.drabenia.customlibrary.baseui.BaseFragment;
import com.drabenia.customlibrary.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SchoolFragment extends BaseFragment {

    @ViewInject(R.id.user_header)
    CircleImageView userHeaderImage;
    @ViewInject(R.id.user_name)
    TextView userNameText;
    @ViewInject(R.id.user_score)
    TextView userScoreText;
    @ViewInject(R.id.tv_nickname)
    TextView tvNickname;
    /**
     * Kept so onDestroy can tell whether the picker singleton still holds this page's listener.
     */
    private IRadioImageCheckedListener radioImageCheckedListener;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_school;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void ontUserFirsVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onUserVisible() {

    }


    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on every resume picks up changes made to WireManApp.userBean while other
        // screens were in front.
        updateUserInfo();

    }

    private void updateUserInfo() {
        // With no user bean, the views keep the text from the layout.
        LoginUserBean loginUserBean = WireManApp.userBean;

        if (loginUserBean != null) {

            userNameText.setText(loginUserBean.getLoginName());
            tvNickname.setText(loginUserBean.getNickname());

            // With no stored head picture the current image stays. avatar_icon shows while loading
            // and when loading fails. A full URL (as My/setHeadPic stores) loads as it is.
            if (!TextUtils.isEmpty(loginUserBean.getHeadPic())) {
                // For example, a stored value of a/b.jpg loads Config.BASE_IMG_URL followed by
                // a/b.jpg, while a value starting with http gets an empty prefix.
                Picasso.with(getActivity()).load((loginUserBean.getHeadPic().startsWith("http") ? "" : Config.BASE_IMG_URL) +loginUserBean.getHeadPic()).error(R.mipmap.avatar_icon).placeholder(R.mipmap.avatar_icon).into(userHeaderImage);
            }

        }

    }

    /**
     * The avatar was changed on the profile screen (MineDataActivity); redrawn once the views
     * exist.
     */
    public void onEventMainThread(UpdateHeadIcEvent event) {
        if (getView() != null) {
            updateUserInfo();
        }
    }

    @Event({R.id.user_header, R.id.feedback_linear, R.id.set_linear})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_header:
                choosePhoto();
                break;
            case R.id.feedback_linear:
                go(HelpSubmitActivity.class);
                break;

            case R.id.set_linear:
                go(SetMainActivity.class);
                break;

        }
    }

    private void choosePhoto() {
        // Offers a single 1:1 crop ratio, so the avatar comes out square. The subscribe result
        // only logs. The cropped file is handled through radioImageCheckedListener, which is
        // registered on the RxGalleryListener singleton in this same call, right after the picker
        // is launched and before the user can pick.
        RxGalleryFinal
                .with(getActivity())
                .image()
                .radio()
                .cropAspectRatioOptions(0, new AspectRatio("1:1", 100, 100))
                .crop()
                .imageLoader(ImageLoaderType.PICASSO)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent baseResultEvent) throws Exception {

                        //单选结果事件
                        LogUtil.e("选择图片事件" + baseResultEvent.toString());
                    }
                })
                .openGallery();

        radioImageCheckedListener = new IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object t) {

                LogUtil.e("裁剪图片成功");



                // t is treated as the cropped file's path. The image is shown before the upload,
                // so it stays on screen even if the upload fails, until updateUserInfo reloads the
                // stored picture on the next resume.
                Picasso.with(getActivity()).load(new File(t.toString())).into(userHeaderImage);

                doUploadImg(t.toString());
            }

            @Override
            public boolean isActivityFinish() {
                return true;
            }
        };
        RxGalleryListener.getInstance().setRadioImageCheckedListener(radioImageCheckedListener);
    }

    /**
     * The listener this page left on the shared singleton goes with the page, unless another
     * screen has set its own since.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (RxGalleryListener.getInstance().getRadioImageCheckedListener() == radioImageCheckedListener) {
            RxGalleryListener.getInstance().setRadioImageCheckedListener(null);
        }
    }

    protected void doUploadImg(String filePath) {
        // Sends the cropped file as the attach parameter; the loading dialog opened in onBefore is
        // closed in both onSuccess and onError.
        HttpX.post(Config.URL_UPLOAD_IMG).params("attach", new File(filePath)).execute(new SimpleCommonCallback<UploadImgBean>(this) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

                showLoadingDialog();
            }

            @Override
            public void onSuccess(UploadImgBean imgBean, Call call, Response response) {

                dissmissLoadingDialog();

                // A null body closes the dialog with no message. Status 200 without data reports
                // an upload failure, and any other status shows the server's info text.
                if (imgBean != null) {

                    if(imgBean.getStatus() ==200){

                        UploadImgBean.DataBean dataBean =imgBean.getData();

                        if(dataBean != null){
                            doSetHead(dataBean.getUrl());
                        }else{
                            showToast("图片上传失败");
                        }


                    }else {
                        showToast(imgBean.getInfo());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dissmissLoadingDialog();
            }
        });
    }

    /**
     * 提交到个人信息
     */
    private void doSetHead(final String url) {
        // Opens its own loading dialog, since the upload's dialog is already closed by the time
        // this runs.
        SimpleCommonCallback<UpdateSexBean> callback = new SimpleCommonCallback<UpdateSexBean>(this) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

                showLoadingDialog();
            }

            @Override
            public void onSuccess(UpdateSexBean updateSexBean, Call call, Response response) {

                dissmissLoadingDialog();

                if (updateSexBean != null) {

                    if (updateSexBean.getStatus() == 200) {
                        showToast("更新成功");

                        // Reads the bean from SharedPreferences rather than WireManApp.userBean,
                        // then writes both, so the saved and in-memory copies match. With no saved
                        // bean neither copy is updated, though the success toast has already
                        // shown.
                        LoginUserBean userBean = (LoginUserBean) SharedPreferencesUtils.readObject(mContext, Constants.KEY_USER_BEAN);

                        if (userBean != null) {

                            // Stores the path the upload returned. updateUserInfo adds the image
                            // host prefix when it is not a full URL.
                            userBean.setHeadPic(url);
                            SharedPreferencesUtils.saveObject(mContext, Constants.KEY_USER_BEAN, userBean);
                            // The screen is not redrawn here, because the cropped file is already
                            // shown; updateUserInfo uses the new value from the next resume.
                            WireManApp.userBean = userBean;
                        }

                    } else {
                        showToast(updateSexBean.getInfo());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dissmissLoadingDialog();
            }
        };

        // The url returned by the upload goes to the server under the fileName parameter.
        HttpX.post(Config.URL_UPLOAD_USER_HEAD).params("fileName", url).execute(callback);
    }

}

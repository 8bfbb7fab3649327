/*
 * Signs a user in with phone number and password, stores the returned user and then picks the next
 * screen from the launch extras. On start it pre-fills the phone number saved by an earlier login.
 * The login button validates both fields and posts them; a status-200 reply carrying a user is
 * saved to preferences and to WireManApp.userBean, and then loginSuccessCallback decides the
 * route. That route is gesture setup when extrafor is 1, the main page when
 * STEP_INTO_MAIN_PAGE_ONLY is set, and otherwise the screen just closes. Other buttons open the
 * code-login and register screens.
 */
package com.sollerio.greencar.activity.load;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.LoginBaseBean;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.config.Constants;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.utils.CheckUtil;
import com.sollerio.greencar.utils.SharedPreferencesUtils;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoadByPhoneActivity extends BaseActivitySimpleHeader {
    public static final int SMS_CODE_VALID_SECOND = 60;

    @ViewInject(R.id.load_get_verfy)
    TextView verfyGet;
    @ViewInject(R.id.login_password)
    EditText passwordEt;
    @ViewInject(R.id.login_phone)
    EditText phoneEt;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_load_by_phone;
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
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }


    @Override
    protected void initViewsAndEvents() {
        // Reads back the number that doLogin saved after the last successful login, so a returning
        // user only has to type the password.
        String telephone = SharedPreferencesUtils.getString(mContext, Constants.KEY_USER_TELEPHONE);
        if (!TextUtils.isEmpty(telephone)) {
            phoneEt.setText(telephone);
        }
    }


    /**
     * 忘记密码
     */
    @Event(R.id.forget_pwd)
    private void forgetPwd(View v) {
        Bundle bundle = new Bundle();
        // Same target screen as loginCode; the two are told apart only by the type extra
        // (checkCode here, login there), and no extrafor is passed on from here.
        bundle.putString("type", "checkCode");
        go(LoadByCodeActivity.class, bundle);
    }


    /**
     * 点击注册
     */
    @Event(R.id.register)
    private void register(View v) {
        go(LoadByRegisterActivity.class);
    }

    /**
     * 验证码登录
     */
    @Event(R.id.login_by_code)
    private void loginCode(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "login");
        // Passed on, so a code login after "forgot gesture" still leads to gesture setup.
        bundle.putInt("extrafor", getIntent().getIntExtra("extrafor", 0));
        go(LoadByCodeActivity.class, bundle);
    }

    /**
     * 提交登录
     */
    @Event(R.id.login)
    private void onSubmit(View v) {
        // The checks are nested, so the password is checked only once the phone passes, and
        // doLogin runs only when both pass.
        if (CheckUtil.checkPhone(phoneEt.getText().toString())) {
            if (CheckUtil.checkPassword(passwordEt.getText().toString())) {
                doLogin();
            }
        }
    }


    /**
     * @notice 登录操作
     */
    private void doLogin() {
        // Both fields are sent exactly as typed, with no trimming.
        HttpX.post(Config.URL_USER_LOGIN)
                .params("loginName", phoneEt.getText().toString())
                .params("password", passwordEt.getText().toString())
                .execute(new SimpleCommonCallback<LoginBaseBean>(mActivity) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The dialog opened here is closed in both onSuccess and onError, so a
                        // finished request in either outcome does not leave it on screen.
                        showLoadingDialog();
                    }


                    @Override
                    public void onSuccess(LoginBaseBean baseBean, Call call, Response response) {
                        dissmissLoadingDialog();
                        // A null bean, a null data or a null user all fall through quietly: the
                        // dialog closes but nothing is saved and the screen stays. Only a non-200
                        // status shows the server's info text.
                        if (baseBean != null) {
                            if (baseBean.getStatus() == 200) {
                                LoginBaseBean.DataBean dataBean = baseBean.getData();
                                if (dataBean != null) {
                                    LoginUserBean userBean = dataBean.getUser();
                                    if (userBean != null) {
                                        // mid, time and sign arrive in the data wrapper beside the
                                        // user, so they are copied into the user bean before it is
                                        // stored and published.
                                        userBean.setMid(dataBean.getMid());
                                        userBean.setTime(dataBean.getTime());
                                        userBean.setSign(dataBean.getSign());
                                        // Logged in for LoginUserBean.getInstance() too, which
                                        // reads this same stored user.
                                        userBean.setLogin(true);
                                        // This is the value initViewsAndEvents reads on the next
                                        // start.
                                        SharedPreferencesUtils.saveString(mContext, Constants.KEY_USER_TELEPHONE, phoneEt.getText().toString());
                                        SharedPreferencesUtils.saveObject(mContext, Constants.KEY_USER_BEAN, userBean);
                                        WireManApp.userBean = userBean;
                                        loginSuccessCallback();
                                    }
                                }
                            } else {
                                showToast(baseBean.getInfo());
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
     * 登录成功回调
     */
    private void loginSuccessCallback() {
        // Extras are null when the screen was started without any, and then stepIntoMainPageOnly
        // stays false. The same possibly-null bundle is forwarded to the gesture screen.
        Bundle bundle = getIntent().getExtras();
        boolean stepIntoMainPageOnly = false;
        if (bundle != null) {
            stepIntoMainPageOnly = bundle.getBoolean(Constants.STEP_INTO_MAIN_PAGE_ONLY);
        }


        // RESULT_OK is set before any branch, so a caller that started this screen for a result
        // sees success whichever screen comes next.
        setResult(RESULT_OK);
        // extrafor 1 comes from "forgot gesture": a new gesture must be set after the login.
        if (getIntent().getIntExtra("extrafor", 0) == 1) {
            goThenKill(LoadSetGestureActivity.class, bundle);
        } else if (stepIntoMainPageOnly) {
            goThenKill(MainActivity.class);
        } else {
            // With neither extra, the screen closes and control returns to whatever launched it.
            finish();
        }
    }

}

/*
 * Shows the user's electrician certification status, masked name and ID number, and chosen
 * certificates, and routes to the level-upgrade or certificate-editing screens. initViewsAndEvents
 * starts two independent requests: getAuthInfo fills the identity fields, copies the level data
 * into the LoginUserBean singleton and sets currentLevel, and getCertificateInfo loads the
 * certificate list into the certificates field. The upgrade button's handler reads the
 * LoginUserBean values and currentLevel, so it only applies for a level once getAuthInfo has
 * answered. The certificate list is shared by the two requests, the result of request code 1555
 * and the editing screen it is passed to.
 */
package com.sollerio.greencar.activity.mine.electricianauth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.ApplyElectBean;
import com.sollerio.greencar.bean.ElectricianBean;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 完成实名认证
 */
public class ElectricianAuthCompleteActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.name_txt)
    private TextView name_txt;
    @ViewInject(R.id.id_card_txt)
    private TextView id_card_txt;
    @ViewInject(R.id.electrician_auth_llt)
    private LinearLayout electrician_auth_llt;
    @ViewInject(R.id.electrician_certificate_llt)
    private LinearLayout electrician_certificate_llt;
    @ViewInject(R.id.elect_btn)
    private Button electBtn;

    @ViewInject(R.id.already_complete_auth_txt)
    private TextView already_complete_auth_txt;

    /**
     * Chosen certificates, replaced wholesale by getCertificateInfo or by the 1555 result and
     * rendered by addCertificateView.
     */
    private List<Certificate> certificates;
    /**
     * Level the user holds as a string "0" to "3", set only by the getAuthInfo response; the
     * upgrade handler applies for this plus one.
     */
    private String currentLevel;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_real_name_auth_success;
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
        // Starts as an empty list so a tap on the certificate row before getCertificateInfo
        // answers passes an empty list rather than null.
        certificates = new ArrayList<>();

        // The two requests run independently and may answer in either order; each only touches its
        // own views and fields.
        getAuthInfo();//请求认证信息
        getCertificateInfo();
    }

    @Event(value = {R.id.elect_btn, R.id.electrician_auth_llt})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.elect_btn: //升级
                Bundle bundle = new Bundle();
                // The "perfect" flag is set only for level "0" with is_new "1", which is the
                // junior-review-in-progress state. The bundle goes to ElectriUpgradeActivity in
                // both branches below.
                if (LoginUserBean.getInstance().getLevel().equals("0") && LoginUserBean.getInstance().getIs_new().equals("1")) {
                    bundle.putBoolean("perfect", true);//是否完善信息
                }

                if (LoginUserBean.getInstance().getLevel_apply().equals("0")) {
                    // A level_apply of "0" means nothing has been applied for yet, so this applies
                    // for the level after currentLevel. For example, currentLevel "1" applies for
                    // 2. currentLevel is only set by the getAuthInfo response; until then the tap
                    // does nothing.
                    if (currentLevel != null) {
                        applyElectUpgrade(Integer.valueOf(currentLevel)+1, bundle);
                    }
                } else {
                    // A level application already exists, so the upgrade screen opens without
                    // posting a new one.
                    go(ElectriUpgradeActivity.class, bundle);
                }
                break;
            case R.id.electrician_auth_llt: //更新电工证书，提交成功后在onActivityResult(1555)里换成新的证书
                Bundle certBundle = new Bundle();
                // Passes the current list, which may still be empty, so the next screen can show
                // what is already chosen.
                certBundle.putSerializable("certificates", (Serializable) certificates);
                goForResult(RelevantCertificatesActivity.class, 1555, certBundle);
                break;
            default:
                break;
        }
    }

    /**
     * 申请电工等级
     */
    private void applyElectUpgrade(final int level, final Bundle bundle) {
        // The bundle from onClick is carried through so the "perfect" flag still reaches
        // ElectriUpgradeActivity after the application succeeds.
        SimpleCommonCallback<ApplyElectBean> callback = new SimpleCommonCallback<ApplyElectBean>(this) {
            @Override
            public void onSuccess(ApplyElectBean t, Call call, Response response) {
                if (t != null) {
                    if (t.getStatus() == 1) {
                        showToast("申请成功");
                        LoginUserBean user = LoginUserBean.getInstance();
                        // Storing the applied level makes level_apply non-"0" (level is at least
                        // 1), so later taps on the button take the direct branch instead of
                        // applying again.
                        user.setLevel_apply(String.valueOf(level));
                        user.save();
                        go(ElectriUpgradeActivity.class, bundle);
                    } else {
                        showToast(t.getInfo());
                    }
                }
            }
        }.setShowProgress(true);

        // Posts the requested level as a string, e.g. currentLevel "2" sends level_apply "3".
        HttpX.post("My/levelApply").params("level_apply", String.valueOf(level)).execute(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled edit, leaves the current list and views untouched.
        if (requestCode == 1555 && resultCode == RESULT_OK) {
            certificates = (List<Certificate>) data.getSerializableExtra("certificates");
            // An empty or null returned list hides the certificate section; otherwise its rows are
            // rebuilt from the new list.
            if (certificates != null && !certificates.isEmpty()) {
                electrician_auth_llt.setVisibility(View.VISIBLE);
                addCertificateView();
            } else {
                electrician_auth_llt.setVisibility(View.GONE);
            }   
        }
    }

    private void addCertificateView() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        electrician_certificate_llt.removeAllViews();
        for (Certificate certificate : certificates) {
            // Inflated with attachToRoot false so each row gets the container's layout params and
            // is then added once by addView.
            TextView textview = (TextView) LayoutInflater.from(this).inflate(R.layout.electrician_certificate_textview_item, electrician_certificate_llt, false);
            textview.setText(certificate.name);
            electrician_certificate_llt.addView(textview);
        }
    }

    /**
     * 请求个人电工认证信息
     */
    private void getAuthInfo() {
        HttpX.post("Auth/getRealInfo").execute(new SimpleCommonCallback<String>(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                HttpBaseBean<ElectricianBean> bean = gson.fromJson(s.toString(), new TypeToken<HttpBaseBean<ElectricianBean>>() {
                }.getType());
                // Only status 1 is treated as success; any other status just shows the server
                // message and changes nothing.
                if (bean.status == 1) {
                    // Name and ID number are masked before display, the raw values are not shown.
                    name_txt.setText(getNameStar(bean.data.param.name));
                    id_card_txt.setText(getIdCardStar(bean.data.param.id_number));
                    // The level fields are saved into the shared user singleton so onClick can
                    // read level, is_new and level_apply later.
                    LoginUserBean user = LoginUserBean.getInstance();
                    user.setLevel(bean.data.param.level);
                    user.setLevel_apply(bean.data.param.level_apply);
                    user.setIs_new(bean.data.param.is_new);
                    user.setOnline_score(bean.data.param.online_score);
                    user.setOffline_score(bean.data.param.offline_score);
                    user.setTechnical_phone(bean.data.param.technical_phone);
                    user.save();

                    // Maps the level to the status text and currentLevel; a level outside "0" to
                    // "3" leaves the texts as laid out and currentLevel null.
                    if (user.getLevel().equals("0")) {  
                        if (user.getIs_new().equals("0")) {//初级电工认证完成
                            already_complete_auth_txt.setText("已完成初级电工认证");
                            electBtn.setText("前往中级电工认证");
                            // Junior certification finished while level is still "0" is treated
                            // like level "1", so the next application is for level 2.
                            currentLevel = "1";
                        } else {//初级电工审核中
                            already_complete_auth_txt.setText("初级电工审核进行中");
                            electBtn.setText("前往完善电工认证");
                            // Junior review still in progress keeps currentLevel "0", so the
                            // button applies for level 1 and the "perfect" flag is set.
                            currentLevel = user.getLevel();
                        }

                    } else if (user.getLevel().equals("1")) {
                        already_complete_auth_txt.setText("已完成初级电工认证");
                        electBtn.setText("前往中级电工认证");
                        currentLevel = user.getLevel();
                    } else if (user.getLevel().equals("2")) {
                        already_complete_auth_txt.setText("已完成中级电工认证");
                        electBtn.setText("前往高级级电工认证");
                        currentLevel = user.getLevel();
                    } else if (user.getLevel().equals("3")) {
                        already_complete_auth_txt.setText("已完成高级电工认证");
                        // Level 3 has nothing above it, so the upgrade button is hidden.
                        electBtn.setVisibility(View.GONE);
                        currentLevel = user.getLevel();
                    }
                } else {
                    showToast(bean.info);
                }
            }
        });
    }

    /**
     * 请求已选电工证书
     */
    private void getCertificateInfo() {
        HttpX.post("Auth/getCertificateInfo").execute(new SimpleCommonCallback<String>(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                HttpBaseBean<List<Certificate>> bean = gson.fromJson(s.toString(), new TypeToken<HttpBaseBean<List<Certificate>>>() {
                }.getType());
                if (bean.status == 1) {
                    certificates = bean.data.param;
                    // An empty list here leaves the section's visibility as laid out; only the
                    // 1555 result explicitly hides it.
                    if (certificates != null && !certificates.isEmpty()) {
                        electrician_auth_llt.setVisibility(View.VISIBLE);
                        addCertificateView();
                    }
                } else {
                    showToast(bean.info);
                }
            }
        });
    }

    /**
     * 获取身份证号星号
     */
    private String getIdCardStar(String idCard) {
        // Keeps the first and last characters and stars everything between, e.g. "ABCDE" becomes
        // "A***E"; null, empty or strings of two characters or fewer are returned unchanged.
        if (!TextUtils.isEmpty(idCard) && idCard.length() > 2) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < idCard.length(); i++) {
                char c = idCard.charAt(i);
                if (i >= 1 && i <= idCard.length() - 2) {
                    c = '*';
                }
                stringBuilder.append(c);
            }
            idCard = stringBuilder.toString();
        }
        return idCard;
    }

    /**
     * 获取名字星号
     */
    private String getNameStar(String name) {
        // Stars only the first character, e.g. "ABC" becomes "*BC"; null, empty or one-character
        // names are returned unchanged.
        if (!TextUtils.isEmpty(name) && name.length() > 1) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (i == 0) {
                    c = '*';
                }
                stringBuilder.append(c);
            }
            name = stringBuilder.toString();
        }
        return name;
    }
}

/*
 * Shows the installed version name and answers four taps: three open CustomWebViewActivity with a
 * fixed title and a URL from Config, and the fourth starts an update check. checkVersion builds
 * POST parameters (the version code, a type of "1" and, for a logged-in user, the mid, time and
 * sign credentials) and gives them to the version-check library together with the check URL. Any
 * download that follows is handled by ApkDownLoadService, with a notification and a progress
 * dialog.
 */
package com.sollerio.greencar.activity.mine.set;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.allenliu.versionchecklib.core.VersionParams;
import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.sollerio.greencar.R;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.CustomWebViewActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.service.ApkDownLoadService;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.app_upgrade_text)
    TextView appUpgradeText;
    @ViewInject(R.id.version_name_tv)
    TextView version_name_tv;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about_us;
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
        setTitleByResid(R.string.about_us);
        // If the package info cannot be read, the stack trace is printed and the version text
        // keeps its layout default.
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String versionNumber = pi.versionName;
            version_name_tv.setText(versionNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * xUtils binds this private method as the click listener for exactly these four ids; views not
     * listed never reach it.
     */
    @Event(value = {R.id.join_us_llt, R.id.service_agreement_tv, R.id.private_policy_tv,R.id.app_upgrade_text},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        // Each entry opens CustomWebViewActivity with "title" and "url" extras; app_upgrade_text
        // runs the version check.
        switch (v.getId()) {
            case R.id.join_us_llt:
                Bundle bundle4 = new Bundle();
                bundle4.putString("title", "加入我们");
                bundle4.putString("url", Config.ABOUT_US_URL);

                go(CustomWebViewActivity.class,bundle4);
                break;
            case R.id.service_agreement_tv:
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "点点电工服务协议");
                bundle2.putString("url", Config.SERVICE_AGREEMENT);

                go(CustomWebViewActivity.class,bundle2);
                break;
            case R.id.private_policy_tv:
                Bundle bundle3 = new Bundle();
                bundle3.putString("title", "点点电工隐私策略");
                bundle3.putString("url", Config.PRIVATE_PLICY);
                go(CustomWebViewActivity.class,bundle3);
                break;
            case R.id.app_upgrade_text:
                checkVersion();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the installed versionCode as a decimal string, for example 12 gives "12", or "" if
     * the package lookup throws.
     */
    private String getAppVersionCode() {
        String result = "";
        try {
            String pkName = this.getPackageName();
            int versionCode = this
                    .getPackageManager()
                    .getPackageInfo(pkName, 0).versionCode;
            result = versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The request itself is made by the library after startVersionCheck; this method only prepares
     * the parameters and the download settings.
     */
    private void checkVersion() {

        HttpParams params = new HttpParams();

        // Credentials are attached only for a logged-in user; an anonymous check sends just
        // version and type.
        if (LoginUserBean.getInstance().isLogin()) {
            params.put("mid", LoginUserBean.getInstance().getMid());
            params.put("time", LoginUserBean.getInstance().getTime());
            params.put("sign", LoginUserBean.getInstance().getSign());
        }
        // The server compares against the numeric version code, not the version name shown on
        // screen.
        params.put("version", getAppVersionCode());
        params.put("type", "1");

        VersionParams.Builder vBuilder = new VersionParams.Builder()
                .setRequestMethod(HttpRequestMethod.POST)
                .setRequestParams(params)
                .setRequestUrl(Config.URL_CHECK_VERSION)
                .setService(ApkDownLoadService.class);
        // Any running instance of the download service is stopped before a new check starts.
        Intent intent = new Intent(this, ApkDownLoadService.class);
        stopService(intent);
        // The library's own VersionDialogActivity is used as the download prompt.
        vBuilder.setCustomDownloadActivityClass(VersionDialogActivity.class);
        vBuilder.setCustomDownloadActivityClass(VersionDialogActivity.class);
        vBuilder.setShowNotification(true);
        vBuilder.setShowDownloadingDialog(true);
        // The check is started with the application instance rather than this activity as its
        // context.
        AllenChecker.startVersionCheck(WireManApp.getInstance(), vBuilder.build());
    }

}

/*
 * Version-check service. AVersionService hands the server response string to onResponses, which
 * parses it with Gson into ApkDownLoadBean. When the param says to update and carries a download
 * url, it shows the library's upgrade dialog with that url and the info text.
 */
package com.sollerio.greencar.service;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.allenliu.versionchecklib.core.AVersionService;
import com.sollerio.greencar.bean.ApkDownLoadBean;
import com.google.gson.Gson;
import com.drabenia.customlibrary.utils.LogUtils;

public class ApkDownLoadService extends AVersionService {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }



    @Override
    public void onResponses(AVersionService service, String response) {
        LogUtils.e("DemoService",response);
        ApkDownLoadBean apkDownLoadBean =new Gson().fromJson(response,ApkDownLoadBean.class);
        // All three conditions must hold: an empty url suppresses the dialog even when update is
        // true.
        if(apkDownLoadBean != null && apkDownLoadBean.getData().getParam().isUpdate()==true && !TextUtils.isEmpty(apkDownLoadBean.getData().getParam().getUrl())){
            showVersionDialog(apkDownLoadBean.getData().getParam().getUrl(), "检测到新版本，是否升级？", apkDownLoadBean.getData().getParam().getInfo());
        }
    }
}

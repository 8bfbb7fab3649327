/*
 * Sets up the Umeng share SDK for the given context: it turns off SDK debug logging, gets the
 * share API instance, then registers QQ Zone, Sina Weibo and WeChat keys.
 */
package com.hj.jiapu.libumengsocial;

import android.content.Context;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class UmengSocialAppUtils {

    public static void onCreate(Context mApplication, boolean isLocalDebug) {
        //友盟分享
        Config.DEBUG = false;
        UMShareAPI.get(mApplication);
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // Weibo also takes a redirect URL.
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }
}

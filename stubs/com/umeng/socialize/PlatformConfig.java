/* Stand-in for the Umeng share SDK: records the platform keys the app registers. */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys are only stored in a map that nothing reads, so no sharing platform is set up.
 */
public class PlatformConfig {

    private static final Map<String, String[]> platforms = new HashMap<>();

    public static synchronized void setQQZone(String appId, String appKey) {
        platforms.put("QQ", new String[]{appId, appKey});
    }

    public static synchronized void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        platforms.put("SINA", new String[]{appKey, appSecret, redirectUrl});
    }

    public static synchronized void setWeixin(String appId, String appSecret) {
        platforms.put("WEIXIN", new String[]{appId, appSecret});
    }
}

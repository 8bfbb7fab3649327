package com.sollerio.greencar.bean;

/**
 * The latest app version: its version code, whether the update is forced, the APK url and the
 * release notes.
 */
public class VersionBean {

    private int version;
    private boolean forced;
    private String url;
    private String info;

    public int getVersion() {
        return version;
    }

    public boolean isForced() {
        return forced;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }
}

package com.sollerio.greencar.bean;

/**
 * Reply of drive/getSystemVersion: status (200 = ok), info, and the latest version in data.
 */
public class VersionBaseBean {

    private int status;
    private String info;
    private VersionBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public VersionBean getData() {
        return data;
    }
}

package com.sollerio.greencar.bean;

/**
 * A reply read for its status and info only (My/setSex and the other one-field updates,
 * Login/getVerify).
 */
public class UpdateSexBean {

    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}

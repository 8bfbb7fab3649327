package com.sollerio.greencar.bean;

/**
 * Reply of My/levelApply (申请电工等级): status and info only.
 */
public class ApplyElectBean {

    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}

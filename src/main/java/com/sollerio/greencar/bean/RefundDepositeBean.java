package com.sollerio.greencar.bean;

/**
 * Reply of deposit/refund: status and info only.
 */
public class RefundDepositeBean {

    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}

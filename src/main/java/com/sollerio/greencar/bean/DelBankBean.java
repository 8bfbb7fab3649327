package com.sollerio.greencar.bean;

/**
 * Reply of BankCard/delCard: status and info only.
 */
public class DelBankBean {

    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}

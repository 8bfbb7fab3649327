/*
 * Holds one money record as it was returned, with all four values as strings and no parsing.
 */
package com.sollerio.greencar.bean;

/**
 * One money record of pocket/detail.
 */
public class MoneyBean {

    private String addition_name;
    /**
     * Unix time in seconds.
     */
    private String time;
    /**
     * Kept as sent, so any sign or decimal format comes from the server.
     */
    private String money;
    private String remark;

    public String getAddition_name() {
        return addition_name;
    }

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }

    public String getRemark() {
        return remark;
    }
}

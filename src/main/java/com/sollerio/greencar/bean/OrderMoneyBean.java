/*
 * Read-only row holding the order number, site name, two amounts and a time, all kept as text that
 * callers parse themselves.
 */
package com.sollerio.greencar.bean;

/**
 * One order of pocket/pending or pocket/income.
 */
public class OrderMoneyBean {

    private String order_no;
    private String site_name;
    /**
     * Amount and actual_amount arrive as separate values; this class never derives one from the
     * other.
     */
    private String amount;
    private String actual_amount;
    /**
     * Unix time in seconds.
     */
    private String time;

    public String getOrder_no() {
        return order_no;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getAmount() {
        return amount;
    }

    public String getActual_amount() {
        return actual_amount;
    }

    public String getTime() {
        return time;
    }
}

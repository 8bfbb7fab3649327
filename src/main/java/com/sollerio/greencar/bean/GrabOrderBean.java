package com.sollerio.greencar.bean;

/**
 * Reply of an order change (order/orderChange and the work-order updates): only the outcome and
 * the server's message.
 */
public class GrabOrderBean {

    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}

package com.sollerio.greencar.bean;

/**
 * Reply of order/getMessageNums: status (200 is success), info, and the counts per message type
 * in data.
 */
public class MessageBaseBean {

    private int status;
    private String info;
    private MessageHomeBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public MessageHomeBean getData() {
        return data;
    }
}

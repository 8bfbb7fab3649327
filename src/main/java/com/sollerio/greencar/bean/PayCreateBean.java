package com.sollerio.greencar.bean;

/**
 * Reply of pay/create with payment 1: the Alipay order string handed to PayTask.pay.
 */
public class PayCreateBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String param;

        public String getParam() {
            return param;
        }
    }
}

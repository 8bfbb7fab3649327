/*
 * Reach the model and order strings through getData and then getParam, checking each for null;
 * status and info sit at the top level.
 */
package com.sollerio.greencar.bean;

/**
 * Reply of deposit/pay: the model and order that pay/create is then asked to pay.
 */
public class PayBean {

    /**
     * Callers compare this against the success code; this class does not check it.
     */
    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ParamBean param;

        public ParamBean getParam() {
            return param;
        }
    }

    public static class ParamBean {
        private String model;
        private String order;

        public String getModel() {
            return model;
        }

        public String getOrder() {
            return order;
        }
    }
}

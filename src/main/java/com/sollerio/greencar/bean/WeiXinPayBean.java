/*
 * Carries the seven WeChat payment fields in data.param, each as text, for building the pay
 * request. Status sits at the top, and there is no info field.
 */
package com.sollerio.greencar.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of pay/create with payment 2: the fields of the WeChat PayReq.
 */
public class WeiXinPayBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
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
        /**
         * All seven fields stay text and are passed on as received.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * The key is package, a Java keyword, so the field is named packageX and Gson maps it
         * through this annotation; without the annotation packageX stays null.
         */
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}

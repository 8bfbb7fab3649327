/*
 * Gson holder for the certificate-type reply. status and info report the outcome, and data.param
 * lists the types, each with an id and a name. check is the only field with a setter, so the
 * parsed list can double as the selection state of a type picker.
 */
package com.sollerio.greencar.bean;

import java.util.List;

/**
 * 电工证书类型列表（Auth/getCertType 的回复）：data.param 是证书类型，check 是本地的选中标记。
 */
public class CertificateBean {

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

        private List<ParamBean> param;

        public List<ParamBean> getParam() {
            return param;
        }

        public static class ParamBean {

            private String id;
            private String name;
            /**
             * A boolean field left out of the JSON stays false, so every type starts unchecked.
             */
            private boolean check;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}

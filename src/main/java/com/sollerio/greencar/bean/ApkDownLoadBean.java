package com.sollerio.greencar.bean;

/**
 * Reply of the About Us version check: data.param says whether an update exists, its APK url and
 * the release notes.
 */
public class ApkDownLoadBean {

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
        private boolean update;
        private String url;
        private String info;

        public boolean isUpdate() {
            return update;
        }

        public String getUrl() {
            return url;
        }

        public String getInfo() {
            return info;
        }
    }
}

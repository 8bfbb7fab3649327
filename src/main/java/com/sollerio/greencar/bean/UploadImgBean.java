package com.sollerio.greencar.bean;

/**
 * Reply of drive/upload (field "attach"). Status 200 is success; data.url is the stored file.
 */
public class UploadImgBean {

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
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

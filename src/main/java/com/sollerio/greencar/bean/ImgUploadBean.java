package com.sollerio.greencar.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The param of an Upload/uploadImage reply (inside HttpBaseBean): info.url is the stored image.
 */
public class ImgUploadBean {
    @SerializedName("info")
    public InfoBean info;

    public static class InfoBean {
        @SerializedName("url")
        public String url;

        public String getUrl() {
            return url;
        }
    }
}

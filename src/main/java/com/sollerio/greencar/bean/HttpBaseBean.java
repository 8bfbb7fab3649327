/*
 * Generic response envelope: status and info, then data with a base block (mid, sign, time) and a
 * typed param.
 */
package com.sollerio.greencar.bean;

import com.google.gson.annotations.SerializedName;

public class HttpBaseBean<T> {
    @SerializedName("status")
    public int status;
    @SerializedName("info")
    public String info;
    @SerializedName("data")
    public Data<T> data;

    public static class Data<T> {
        @SerializedName("base")
        public Base base;
        @SerializedName("param")
        public T param;

        public static class Base {
            @SerializedName("mid")
            public int mid;
            @SerializedName("sign")
            public String sign;
            @SerializedName("time")
            public String time;
        }
    }
}

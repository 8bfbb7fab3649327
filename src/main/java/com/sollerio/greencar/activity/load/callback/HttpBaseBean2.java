package com.sollerio.greencar.activity.load.callback;

/**
 * The envelope of the relative-path replies: status, info, and data with the session (base) and
 * the payload (param).
 */
public class HttpBaseBean2<T> {

    private int status;
    private String info;
    private DataBean<T> data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean<T> getData() {
        return data;
    }

    /**
     * The payload, data.param; null when the reply has none.
     */
    public T getValidData() {
        return data == null ? null : data.getParam();
    }

    public static class DataBean<T> {
        private BaseBean base;
        private T param;

        public BaseBean getBase() {
            return base;
        }

        public T getParam() {
            return param;
        }
    }

    public static class BaseBean {
        private int mid;
        private String time;
        private String sign;

        public int getMid() {
            return mid;
        }

        public String getTime() {
            return time;
        }

        public String getSign() {
            return sign;
        }
    }
}

/*
 * Gson holder for a submit reply. param is typed Object, so Gson fills it with generic values such
 * as a map, list, string or number, and callers only check whether it is there.
 */
package com.sollerio.greencar.bean;

/**
 * Reply of order/equipment_form_submit. Success is status 1 with a param.
 */
public class EqInfoCommitBean {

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
        /**
         * Null when the reply has no param, which is how a reply that does not count as success
         * can be told apart.
         */
        private Object param;

        public Object getParam() {
            return param;
        }
    }
}

/*
 * Both counts are ints, so a missing key reads as 0 rather than null. The key is spelled orver in
 * the reply, and the field name must keep that spelling for parsing to fill it.
 */
package com.sollerio.greencar.bean;

/**
 * Reply of drive/getDriveOrderCase: today's completed orders (orver) and orders in progress
 * (begin).
 */
public class WorkOrderBean {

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
        private int orver;
        private int begin;

        public int getOrver() {
            return orver;
        }

        public int getBegin() {
            return begin;
        }
    }
}

package com.sollerio.greencar.bean;

/**
 * An order the dispatcher assigned to me, as the assignment notice shows it.
 */
public class AsignOrderBean {

    private String id;
    private String assignTime;
    private String totalFee;
    private String startAddr;
    private String endAddr;

    public String getId() {
        return id;
    }

    public String getAssignTime() {
        return assignTime;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getStartAddr() {
        return startAddr;
    }

    public String getEndAddr() {
        return endAddr;
    }
}

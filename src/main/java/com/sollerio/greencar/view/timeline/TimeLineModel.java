package com.sollerio.greencar.view.timeline;

/**
 * One node of a timeline: what was done, when, by whom, an optional remark, and its state.
 */
public class TimeLineModel {

    private String title;
    /**
     * As shown, e.g. "2017-06-20".
     */
    private String date;
    private String person;
    private String remark;
    private OrderStatus status;

    public TimeLineModel(String title, String date, String person, String remark, OrderStatus status) {
        this.title = title;
        this.date = date;
        this.person = person;
        this.remark = remark;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getPerson() {
        return person;
    }

    public String getRemark() {
        return remark;
    }

    public OrderStatus getStatus() {
        return status;
    }
}

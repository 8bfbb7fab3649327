/*
 * Mutable holder for a member's online and offline scores, order count and operator score, all
 * kept as strings with no parsing.
 */
package com.sollerio.greencar.bean;

public class MemberTextInfo {

    /**
     * Each field stays null until its setter runs; with no annotations, any Gson mapping would use
     * these field names as they stand.
     */
    private String online_score;
    private String offline_score;
    private String order_number;
    private String beOperator_score;

    public String getOnline_score() {
        return online_score;
    }

    public void setOnline_score(String online_score) {
        this.online_score = online_score;
    }

    public String getOffline_score() {
        return offline_score;
    }

    public void setOffline_score(String offline_score) {
        this.offline_score = offline_score;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getBeOperator_score() {
        return beOperator_score;
    }

    public void setBeOperator_score(String beOperator_score) {
        this.beOperator_score = beOperator_score;
    }

}

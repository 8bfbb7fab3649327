package com.sollerio.greencar.bean;

/**
 * One row of the score log (My/getScoreLog): what changed the score, when, and by how much.
 */
public class MyScoreListBean {

    private String source;
    private String time;
    private String fraction;

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getFraction() {
        return fraction;
    }
}

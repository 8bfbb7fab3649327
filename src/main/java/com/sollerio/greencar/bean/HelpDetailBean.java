package com.sollerio.greencar.bean;

/**
 * Payload (data.param) of Feedback/problemInfo: one help entry.
 */
public class HelpDetailBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

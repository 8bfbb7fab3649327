package com.sollerio.greencar.bean;

/**
 * One favorite: a saved support article with its title, image URL and the time it was saved.
 */
public class MyCollectBean {

    private String id;
    private String title;
    private String image;
    private String time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }
}

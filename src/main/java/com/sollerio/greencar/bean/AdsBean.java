package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Reply of order/ads: the images of the order hall's banner.
 */
public class AdsBean {

    private int status;
    private String info;
    private List<ParamBean> data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<ParamBean> getData() {
        return data;
    }

    public static class ParamBean {
        /**
         * Image URL.
         */
        private String image;

        public String getImage() {
            return image;
        }
    }
}

package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Reply of order/broadcast: recent incomes of other drivers, rolled through the order hall's
 * ticker.
 */
public class BroadCastBean {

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
        private String name;
        private String total_fee;

        public String getName() {
            return name;
        }

        public String getTotal_fee() {
            return total_fee;
        }
    }
}

package com.sollerio.greencar.bean;

/**
 * Reply of order/getPriceDetail: the fare rule of a vehicle model in a city.
 */
public class PriceDetailBean {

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
         * Kilometres covered by the start price.
         */
        private String startStep;
        private String startPrice;
        /**
         * Price of each kilometre beyond startStep.
         */
        private String overPrice;

        public String getStartStep() {
            return startStep;
        }

        public String getStartPrice() {
            return startPrice;
        }

        public String getOverPrice() {
            return overPrice;
        }
    }
}

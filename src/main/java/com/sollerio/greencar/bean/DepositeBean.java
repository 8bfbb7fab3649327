package com.sollerio.greencar.bean;

/**
 * Reply of deposit/info: the deposit due and paid, and the state of payment and refund.
 */
public class DepositeBean {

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
        private ParamBean param;

        public ParamBean getParam() {
            return param;
        }
    }

    public static class ParamBean {
        private String payed_margin;
        /**
         * "1" when the deposit is paid.
         */
        private String margin_status;
        private String margin;
        /**
         * "1" while a refund is under review, "-1" when it was refused (see refusal).
         */
        private String refund_status;
        private String refusal;

        public String getPayed_margin() {
            return payed_margin;
        }

        public String getMargin_status() {
            return margin_status;
        }

        public String getMargin() {
            return margin;
        }

        public String getRefund_status() {
            return refund_status;
        }

        public String getRefusal() {
            return refusal;
        }
    }
}

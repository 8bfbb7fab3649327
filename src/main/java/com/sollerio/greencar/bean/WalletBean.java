package com.sollerio.greencar.bean;

/**
 * Reply of pocket/info: the balance, the amount pending settlement and the total income.
 */
public class WalletBean {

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
        /**
         * Withdrawable balance; WithDrawActivity parses it with Float.valueOf.
         */
        private String balance;
        private String pending;
        private String amount;

        public String getBalance() {
            return balance;
        }

        public String getPending() {
            return pending;
        }

        public String getAmount() {
            return amount;
        }
    }
}

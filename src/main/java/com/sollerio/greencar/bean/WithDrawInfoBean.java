/*
 * Reaches the fee through data.param.withdrawals_fee, with status and info at the top level; each
 * level is null if its key is absent.
 */
package com.sollerio.greencar.bean;

/**
 * Reply of Withdrawals/getWithdrawalsSetting: the withdrawal fee.
 */
public class WithDrawInfoBean {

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
         * The fee in percent of the amount, e.g. "0.6".
         */
        private String withdrawals_fee;

        /**
         * Text, so parse it before use; as a percent, a fee of "0.6" on 100.00 comes to 0.60.
         */
        public String getWithdrawals_fee() {
            return withdrawals_fee;
        }
    }
}

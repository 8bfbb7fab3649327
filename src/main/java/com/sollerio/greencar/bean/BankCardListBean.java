package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Reply of BankCard/getBankCards: the user's cards. Withdrawals/checkPayPassword and
 * Withdrawals/applyWithdrawals are read with it for their status and info only.
 */
public class BankCardListBean {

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
        private List<BankCardBean> param;

        public List<BankCardBean> getParam() {
            return param;
        }
    }
}

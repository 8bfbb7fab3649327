package com.sollerio.greencar.bean;

/**
 * Reply of BankCard/getCardBank: the bank that issued a card number, and its code.
 * BankCard/addBankCard is read with it for its status and info only.
 */
public class BankNameListBean {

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
        private String bank;
        private String code;

        public String getBank() {
            return bank;
        }

        public String getCode() {
            return code;
        }
    }
}

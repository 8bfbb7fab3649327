/*
 * Wraps a page of OrderMoneyBean rows two levels deep, in data.param.list, beside status and info.
 * Reaching a row means calling getData, getParam and then getList, and each of these is null if
 * its key is absent.
 */
package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Reply of pocket/pending and pocket/income: one page of orders.
 */
public class OrderMoneyListBean {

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
        private List<OrderMoneyBean> list;

        public List<OrderMoneyBean> getList() {
            return list;
        }
    }
}

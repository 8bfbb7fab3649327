package com.sollerio.greencar.bean;

import java.util.List;

/**
 * The param of pocket/detail: one page of money records.
 */
public class MoneyListBean {

    private List<MoneyBean> list;
    /**
     * The number of records in this page; fewer than the limit asked for means the last page.
     */
    private int total;

    public List<MoneyBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}

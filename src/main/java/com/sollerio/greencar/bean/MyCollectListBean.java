package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Payload (data.param) of My/getCollect: one page of favorites and the number of pages.
 */
public class MyCollectListBean {

    private List<MyCollectBean> list;
    private int totalPages;

    public List<MyCollectBean> getList() {
        return list;
    }

    public int getTotalPages() {
        return totalPages;
    }
}

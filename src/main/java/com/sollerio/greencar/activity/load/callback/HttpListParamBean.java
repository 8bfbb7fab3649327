package com.sollerio.greencar.activity.load.callback;

import java.util.List;

/**
 * One page of a list reply: the items and the number of pages.
 */
public class HttpListParamBean<T> {

    private List<T> lists;
    private int totalPages;

    public List<T> getLists() {
        return lists;
    }

    public int getTotalPages() {
        return totalPages;
    }
}

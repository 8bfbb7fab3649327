package com.sollerio.greencar.bean;

import java.util.List;

/**
 * A list of knowledge items (data.list), shown by KnowlegeAdapter.
 */
public class KnowLegeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
        }
    }
}

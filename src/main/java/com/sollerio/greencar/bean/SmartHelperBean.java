/*
 * Nests the search reply as data.param, which holds the searched keyword and a list of ListBean
 * articles with id, title and intro. There are only getters, so every value comes from parsing,
 * and any missing level reads as null.
 */
package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Reply of Support/index: status (1 is success), info, and in data.param the support articles
 * found for the models and the keyword that was searched.
 */
public class SmartHelperBean {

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

        public static class ParamBean {
            private String keyword;
            /**
             * Null when absent, so guard it before binding it to a list.
             */
            private List<ListBean> list;

            public String getKeyword() {
                return keyword;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String id;
                private String title;
                /**
                 * Only a short intro; this list carries no full article text.
                 */
                private String intro;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getIntro() {
                    return intro;
                }
            }
        }
    }
}

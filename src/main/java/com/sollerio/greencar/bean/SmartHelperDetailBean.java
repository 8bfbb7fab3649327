/*
 * Holds one article as data.param with its title and content, reached through getData and then
 * getParam; each of these is null when the reply omits it.
 */
package com.sollerio.greencar.bean;

/**
 * Reply of Support/info: status (1 is success), info, and the article's title and content in
 * data.param.
 */
public class SmartHelperDetailBean {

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
            private String title;
            /**
             * The full text exactly as received; nothing here processes it.
             */
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}

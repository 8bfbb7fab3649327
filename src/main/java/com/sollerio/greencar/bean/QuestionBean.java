package com.sollerio.greencar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of order/equipment_form: the items of an equipment's form. Status 1 is success; the items
 * are data.param.
 */
public class QuestionBean {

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
        private List<ParamBean> param;

        public List<ParamBean> getParam() {
            return param;
        }

        /**
         * One form item. matterType "1" is a choice between the terms of matterTerm ("1".."8"), term
         * "2" then asking which of the questions apply; other types want a text answer to each
         * question ("3" a number). The answers live in matterTermSelect and questChildBeanList,
         * which are filled on the device and saved with the draft.
         */
        public static class ParamBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String id;
            private String title;
            private String matterType;
            private List<String> matterTerm;
            private List<String> question;
            private String matterTermSelect;
            private List<QuestChildBean> questChildBeanList;
            private boolean close;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getMatterType() {
                return matterType;
            }

            public List<String> getMatterTerm() {
                return matterTerm;
            }

            public List<String> getQuestion() {
                return question;
            }

            public String getMatterTermSelect() {
                return matterTermSelect;
            }

            public void setMatterTermSelect(String matterTermSelect) {
                this.matterTermSelect = matterTermSelect;
            }

            public List<QuestChildBean> getQuestChildBeanList() {
                return questChildBeanList;
            }

            public void setQuestChildBeanList(List<QuestChildBean> questChildBeanList) {
                this.questChildBeanList = questChildBeanList;
            }

            public boolean isClose() {
                return close;
            }

            public void setClose(boolean close) {
                this.close = close;
            }
        }
    }
}

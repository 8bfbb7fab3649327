package com.sollerio.greencar.bean;

import java.util.List;

/**
 * Reply of order/myMessageList: status (200 is success), info, and one page of messages with the
 * total page count in data.page.
 */
public class MessageListBaseBean {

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
        private List<MessageListBean> messages;
        /**
         * The number of pages of this message type.
         */
        private int page;

        public List<MessageListBean> getMessages() {
            return messages;
        }

        public int getPage() {
            return page;
        }
    }
}

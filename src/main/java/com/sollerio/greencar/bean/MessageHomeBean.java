package com.sollerio.greencar.bean;

/**
 * Unread count and latest message of each message type: order (工单通知), account (账户信息)
 * and ordinary (系统通知).
 */
public class MessageHomeBean {

    private MessageItemBean order;
    private MessageItemBean account;
    private MessageItemBean ordinary;

    public MessageItemBean getOrder() {
        return order;
    }

    public MessageItemBean getAccount() {
        return account;
    }

    public MessageItemBean getOrdinary() {
        return ordinary;
    }

    public static class MessageItemBean {
        /**
         * Number of unread messages of this type.
         */
        private int count;
        /**
         * Text and time of the latest message.
         */
        private String content;
        private String time;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}

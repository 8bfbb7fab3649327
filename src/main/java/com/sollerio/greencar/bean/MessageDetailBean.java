package com.sollerio.greencar.bean;

/**
 * Payload (data.param) of DriveOrder/messageInfo: the message, which the server marks read.
 */
public class MessageDetailBean {

    private MessageListBean messageInfo;

    public MessageListBean getMessageInfo() {
        return messageInfo;
    }
}

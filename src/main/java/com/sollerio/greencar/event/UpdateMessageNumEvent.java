/*
 * Carries a MessageHomeBean reference, set by the constructor and replaceable through the setter;
 * null is accepted.
 */
package com.sollerio.greencar.event;

import com.sollerio.greencar.bean.MessageHomeBean;

public class UpdateMessageNumEvent {
    private MessageHomeBean data;

    public UpdateMessageNumEvent(MessageHomeBean data) {
        this.data = data;
    }

    public MessageHomeBean getData() {
        return data;
    }

    public void setData(MessageHomeBean data) {
        this.data = data;
    }
}

/*
 * Field-less event; creating and passing one is the entire message.
 */
package com.sollerio.greencar.event;

public class AddCardSuccessEvent {

    public AddCardSuccessEvent() {
    }

}

/*
 * Contains nothing but a no-argument constructor; its type is the message.
 */
package com.sollerio.greencar.event;

public class StartOrderEvent {

    public StartOrderEvent() {
    }


}

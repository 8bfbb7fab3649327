/*
 * Holds no data; its type alone tells receivers what happened.
 */
package com.sollerio.greencar.event;

public class GetMessageEvent {

    public GetMessageEvent() {
    }


}

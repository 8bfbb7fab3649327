/*
 * No fields or logic; the instance's type is its whole payload.
 */
package com.sollerio.greencar.event;

public class OkOrderEvent {

    public OkOrderEvent() {
    }

}

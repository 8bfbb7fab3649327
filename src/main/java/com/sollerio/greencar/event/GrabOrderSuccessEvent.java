/*
 * Carries no fields; receivers learn only that this event occurred.
 */
package com.sollerio.greencar.event;

public class GrabOrderSuccessEvent {

    public GrabOrderSuccessEvent() {
    }

}

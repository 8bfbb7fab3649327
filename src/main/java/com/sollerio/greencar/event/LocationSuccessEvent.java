/*
 * A data-free event, distinguished from others purely by its class.
 */
package com.sollerio.greencar.event;

public class LocationSuccessEvent {

    public LocationSuccessEvent() {
    }

}

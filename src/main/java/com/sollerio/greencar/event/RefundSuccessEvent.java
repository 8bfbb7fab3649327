/*
 * Bears no data, so its class alone identifies the signal.
 */
package com.sollerio.greencar.event;

public class RefundSuccessEvent {

    public RefundSuccessEvent() {
    }


}

/*
 * Carries no payload; receivers act on its class alone.
 */
package com.sollerio.greencar.event;

public class WithDrawSuccessEvent {

    public WithDrawSuccessEvent() {
    }


}

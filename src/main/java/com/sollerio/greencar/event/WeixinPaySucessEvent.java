/*
 * A marker event with no fields and a no-argument constructor.
 */
package com.sollerio.greencar.event;

public class WeixinPaySucessEvent {

    public WeixinPaySucessEvent() {
    }


}

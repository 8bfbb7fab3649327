/*
 * Holds no details; only its type reaches whoever receives it.
 */
package com.sollerio.greencar.event;

public class WeixinPayFailEvent {

    public WeixinPayFailEvent() {
    }


}

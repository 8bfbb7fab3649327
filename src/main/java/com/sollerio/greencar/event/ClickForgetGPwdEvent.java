/*
 * Event with one public int type, which is 0 until assigned.
 */
package com.sollerio.greencar.event;

public class ClickForgetGPwdEvent {
    public int type;
}

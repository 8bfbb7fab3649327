/*
 * Signal-only event with no fields, told apart by its type.
 */
package com.sollerio.greencar.event;

public class UpdateHeadIcEvent {

    public UpdateHeadIcEvent() {
    }


}

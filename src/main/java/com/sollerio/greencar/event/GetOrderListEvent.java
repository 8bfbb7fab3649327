/*
 * Empty event class whose only content is its own type.
 */
package com.sollerio.greencar.event;

public class GetOrderListEvent {

    public GetOrderListEvent() {
    }


}

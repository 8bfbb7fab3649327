/*
 * Three order progress states: completed, currently active, or inactive.
 */
package com.sollerio.greencar.view.timeline;

public enum OrderStatus {
    COMPLETED,
    ACTIVE,
    INACTIVE
}

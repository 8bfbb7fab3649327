/*
 * Layout direction choices: vertical or horizontal.
 */
package com.sollerio.greencar.view.timeline;

public enum Orientation {
    VERTICAL,
    HORIZONTAL
}

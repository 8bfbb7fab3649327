package com.sollerio.greencar.view.timeline;

/**
 * Plain int constants, so NORMAL (0) is also any unset int field's value.
 */
public class LineType {
    //the line of begin
    public static final int BEGIN = 1;
    //the line of end
    public static final int END = 2;
    //the line of normal
    public static final int NORMAL = 0;
    //only one node
    public static final int ONLYONE = 3;
}

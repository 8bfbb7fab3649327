/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.sollerio.greencar;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.sollerio.greencar.permission.JPUSH_MESSAGE";
    }
}

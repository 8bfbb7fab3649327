/* Replacement for the AMap runtime exception (not served): written from the app's callers. */
package com.amap.api.maps.model;

public class RuntimeRemoteException extends RuntimeException {

    public RuntimeRemoteException(String message) {
        super(message);
    }
}

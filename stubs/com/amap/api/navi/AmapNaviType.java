/* Stand-in for the AMap navigation travel type (not served): written from the app's callers. */
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}

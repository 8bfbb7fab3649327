/* Stand-in for the AMap navigation page callback (not served): written from the app's callers. */
package com.amap.api.navi;

public interface INaviInfoCallback {

    /** The navigation host could not start navigating. */
    void onInitNaviFailure();
}

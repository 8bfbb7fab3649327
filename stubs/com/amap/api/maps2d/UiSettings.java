/* Stand-in for the AMap 2D map's UI settings (not served): written from the app's callers. */
package com.amap.api.maps2d;

public class UiSettings {

    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}

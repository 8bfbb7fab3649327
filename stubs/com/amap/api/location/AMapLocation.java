/* Stand-in for the AMap location result (not served): written from the app's callers. A device Location plus an error code and place names
   (there is no geocoder here: they are the fix's extras "city" and "province" when the device gives them). */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private final String city;
    private final String province;

    AMapLocation(Location fix) {
        super(fix);
        this.errorCode = 0;
        this.errorInfo = "success";
        this.city = fix.getExtras() == null ? "" : fix.getExtras().getString("city", "");
        this.province = fix.getExtras() == null ? "" : fix.getExtras().getString("province", "");
    }

    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.city = "";
        this.province = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}

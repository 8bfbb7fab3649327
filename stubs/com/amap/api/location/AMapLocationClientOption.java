/* Stand-in for the AMap location client options (not served): written from the app's callers. */
package com.amap.api.location;

/**
 * Only the interval and the once flag are read by the client in this stub; the mode, address,
 * Wi-Fi scan, cache and protocol settings are stored and change nothing, whereas the AMap SDK uses
 * them to decide how it locates.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTPS
    }

    private static AMapLocationProtocol protocol = AMapLocationProtocol.HTTPS;

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private long interval = 2000;
    private boolean onceLocation;
    private boolean wifiScan = true;
    private boolean locationCacheEnable = true;

    public static void setLocationProtocol(AMapLocationProtocol value) {
        protocol = value;
    }

    public void setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setWifiScan(boolean wifiScan) {
        this.wifiScan = wifiScan;
    }

    public void setLocationCacheEnable(boolean enable) {
        this.locationCacheEnable = enable;
    }

    long interval() {
        return interval;
    }

    boolean onceLocation() {
        return onceLocation;
    }
}

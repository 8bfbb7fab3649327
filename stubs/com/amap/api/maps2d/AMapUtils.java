/* Replacement for the AMap 2D map utilities (not served): written from the app's callers. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class AMapUtils {

    private static final double EARTH_RADIUS_M = 6371000.0;

    private AMapUtils() {
    }

    /** Great-circle distance in metres between two points (haversine). */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }
}

/* Stand-in for a circle on the AMap 2D map (not served): written from the app's callers. */
package com.amap.api.maps2d.model;

public final class Circle {

    private LatLng center;
    private double radius;

    Circle(CircleOptions options) {
        this.center = options.center;
        this.radius = options.radius;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}

/* Stand-in for a marker on the AMap 2D map (not served): written from the app's callers. */
package com.amap.api.maps2d.model;

/**
 * The setters here only update fields and nothing on screen moves or redraws, unlike the AMap SDK,
 * where they change the marker shown on the map.
 */
public final class Marker {

    private LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final int period;
    private float rotateAngle;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.period = options.period;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }
}

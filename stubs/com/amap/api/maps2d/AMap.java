/* Stand-in for the AMap 2D map (not served): written from the app's callers. Keeps markers, camera and listeners in memory. */
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn and no touch reaches this map, so the marker click listener is stored but never
 * called and moveCamera changes no visible region, whereas the AMap SDK renders the markers and
 * calls the listener when one is tapped.
 */
public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private CameraUpdate camera;
    private Location myLocation;

    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            };

    AMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /** Markers currently on the map; the map shows all of them. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && locationSource != source && locationActive) {
            locationSource.deactivate();
            locationActive = false;
        }
        locationSource = source;
        if (myLocationEnabled) {
            activateSource();
        }
    }

    /** Enabling the location layer asks the location source for locations; disabling it stops the source. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateSource();
        } else if (locationSource != null && locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    private void activateSource() {
        if (locationSource != null) {
            locationActive = true;
            locationSource.activate(myLocationListener);
        }
    }
}

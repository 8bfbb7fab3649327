/* Stand-in for the AMap location client (not served): written from the app's callers. Reports the
   device's last known location from android.location.LocationManager to the listener on the main thread. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Each run reads only the cached last fix, GPS before network, so a missing permission, a disabled
 * provider and no fix at all come back as the same ERROR_NO_FIX result, unlike the AMap SDK, which
 * requests fresh positions itself and reports such failures under separate error codes.
 */
public class AMapLocationClient {

    static final int ERROR_NO_FIX = 12;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean running;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            AMapLocation result = locate();
            if (option.onceLocation()) {
                running = false;
            }
            if (listener != null) {
                listener.onLocationChanged(result);
            }
            if (running) {
                mainHandler.postDelayed(this, option.interval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        mainHandler.removeCallbacks(locateTask);
        running = true;
        mainHandler.post(locateTask);
    }

    public void stopLocation() {
        running = false;
        mainHandler.removeCallbacks(locateTask);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            Location fix = lastKnown(manager, LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
            }
            if (fix != null) {
                return new AMapLocation(fix);
            }
        }
        return new AMapLocation("lbs", ERROR_NO_FIX, "no location fix available from the device");
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

/*
 * Rotates a map marker to follow the phone's heading. The owner registers the listener, hands over
 * the marker with setCurrentMarker, and unregisters it when done. Between those calls each
 * orientation event is throttled, corrected for the screen's rotation and folded into the range
 * -180 to 180. The marker is then turned, unless the heading moved by less than 3 degrees.
 */
package com.sollerio.greencar.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps2d.model.Marker;

/**
 * Turns the map's location marker the way the phone points, from the orientation sensor.
 */
public class SensorEventHelper implements SensorEventListener {

    /**
     * Turns closer together than this many ms are skipped, so the marker is not redrawn on every
     * sensor event.
     */
    private static final int TIME_SENSOR = 100;

    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private final Context mContext;
    /**
     * Time of the last applied turn. It is updated only when the angle really changed, so ignored
     * wobbles do not restart the 100 ms wait.
     */
    private long lastTime = 0;
    /**
     * Last applied heading, kept in the range -180 to 180 and starting at 0.
     */
    private float mAngle;
    private Marker mMarker;

    public SensorEventHelper(Activity context) {
        mContext = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the system has no sensor service or no orientation sensor; registering and
        // unregistering then do nothing.
        mSensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void registerSensorListener() {
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterSensorListener() {
        if (mSensor != null) {
            mSensorManager.unregisterListener(this, mSensor);
        }
    }

    public void setCurrentMarker(Marker marker) {
        mMarker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float x = event.values[0];
            // Example: a heading of 300 with the screen turned 90 gives 390, which % 360 makes 30.
            // A heading of 350 on an upright screen is folded below to -10, so the marker is set
            // to 370.
            x += getScreenRotationOnPhone(mContext);
            x %= 360.0F;
            if (x > 180.0F) {
                x -= 360.0F;
            } else if (x < -180.0F) {
                x += 360.0F;
            }
            // Small wobbles are ignored.
            if (Math.abs(mAngle - x) < 3.0f) {
                return;
            }
            // A NaN heading gets past the wobble check, because any comparison with NaN is false,
            // and is stored as 0.
            mAngle = Float.isNaN(x) ? 0 : x;
            if (mMarker != null) {
                // The map turns markers counter-clockwise.
                mMarker.setRotateAngle(360 - mAngle);
            }
            lastTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * How far the screen is turned from the phone's natural orientation, in degrees.
     */
    private static int getScreenRotationOnPhone(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                // A screen turned the other way counts as -90 rather than 270; the fold in
                // onSensorChanged keeps either result in range.
                return -90;
            default:
                return 0;
        }
    }
}

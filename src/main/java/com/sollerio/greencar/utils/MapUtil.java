/*
 * Helpers for the AMap SDK: a preset my-location style, launching AMap's route page for driving to
 * a destination, and two checks of whether device location is switched on. Each startMapNav builds
 * AmapNaviParams with the driver type and a new NaviInfoCallback. The start point is left null
 * unless a start Poi is passed, and the middle argument is always null.
 */
package com.sollerio.greencar.utils;

import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.sollerio.greencar.activity.base.NaviInfoCallback;

public class MapUtil {

    public static MyLocationStyle getLocationStyle(){
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        // Location updates every 3000 ms.
        myLocationStyle.interval(3000);
        // Alpha 0 hides the accuracy circle's border, and the fill uses alpha 50 of 255 so the map
        // shows through.
        myLocationStyle.strokeColor(Color.argb(0,0,0,0));
        myLocationStyle.radiusFillColor(Color.argb(50,2,177,205));
        return myLocationStyle;
    }

    public static void startMapNav(Context context,String endPoiName,String endLat,String endLon){
        // Coordinates arrive as strings. A null or unparsable lat/lon throws inside this try and
        // is only printed, so no route page opens and the caller gets no signal.
        try {
            Poi endPoi = new Poi(endPoiName, new LatLng(Double.valueOf(endLat), Double.valueOf(endLon)), "");
            AmapNaviPage.getInstance().showRouteActivity(context, new AmapNaviParams(null, null, endPoi, AmapNaviType.DRIVER),new NaviInfoCallback());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void startMapNav(Context context,Poi endPoi){
        AmapNaviPage.getInstance().showRouteActivity(context, new AmapNaviParams(null, null, endPoi, AmapNaviType.DRIVER),new NaviInfoCallback());
    }

    public static void startMapNav(Context context,Poi startPoi,Poi endPoi){
        AmapNaviPage.getInstance().showRouteActivity(context, new AmapNaviParams(startPoi, null, endPoi, AmapNaviType.DRIVER),new NaviInfoCallback());
    }

    /**
     * 判断定位服务（GPS或网络）是否可用
     */
    public static boolean isLocServiceEnable(Context mContext) {

        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // 通过WLAN或移动网络(3G/2G)确定的位置
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Either provider being enabled counts as available; a null LocationManager gives
            // false.
            if (gps || network) {
                return true;
            }
        }
        return false;
    }
    /**
     * 系统定位是否开启
     */
    public static boolean isLocationEnabled(Context mContext) {
        // API 19 added LOCATION_MODE; older releases keep a comma-separated list of allowed
        // providers instead, where empty means location is off.
        if (Build.VERSION.SDK_INT >= 19) {
            int locationMode = 0;
            try {
                locationMode =    Settings.Secure.getInt(mContext.getContentResolver(),Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A missing LOCATION_MODE setting is treated as location off.
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }


}

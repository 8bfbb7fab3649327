/*
 * Formats a distance in metres for display. Values above 1000 are shown in kilometres and others
 * in metres, both with two decimals. Empty text or zero gives "0m".
 */
package com.sollerio.greencar.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class DistanceUtils {

    public static String formatShowStr(String distanceStr){
        DecimalFormat df = new DecimalFormat("######0.00");
        String distance = "";
        if (TextUtils.isEmpty(distanceStr)) {
            distance = "0m";
            return distance;
        }else {
            // parseDouble throws NumberFormatException on non-numeric text. For example, "1500"
            // gives "1.50Km" while "1000" stays "1000.00m".
            double d = Double.parseDouble(distanceStr);
            if (d > 1000) {
                distance = df.format(d/1000) + "Km";
            } else {
                distance = df.format(d) + "m";
            }
        }
        return distance;
    }

    public static String formatShowStr(int d){
        DecimalFormat df = new DecimalFormat("######0.00");
        String distance = "";
        if(d == 0){
            distance = "0m";
            return distance;
        }else {
            if (d > 1000) {
                // Divides by 1000.0 to avoid integer division, so 1234 gives "1.23km"; the unit
                // here is lowercase, unlike the String overload.
                distance = df.format(d/1000.0d) + "km";
            } else {
                distance = df.format(d / 1.0d) + "m";
            }
        }
        return distance;
    }
}

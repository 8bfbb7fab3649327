/*
 * Small formatting helpers: epoch milliseconds or a Date become a "yyyy/MM/dd" string, and a
 * distance in meters becomes a short "m" or "km" label.
 */
package com.sollerio.greencar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/**
	 * long  转年月日
	 */
	public static String getYMD(long data){
		Date dt = new Date(data);
		// A new formatter is built on each call, and it uses the device's default time zone and
		// locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		return sdf.format(dt);

	}
	/**
	 * Date  转年月日
	 */
	public static String getYMD(Date data){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		return sdf.format(data);

	}

	/**
	 * 计算距离
	 * @param distance  米
	 */
	public static String getDistance(float distance){
		// Below 1000 the value is cut to whole meters, so 999.7 gives "999m". Otherwise it is
		// shown in kilometers with one decimal, so 1530 gives "1.5km". The default locale sets the
		// decimal separator.
		if(distance < 1000){
			return String.valueOf((int)distance) + "m";
		}else{
			return String.format("%.1f", distance /1000) + "km";
		}
	}
}

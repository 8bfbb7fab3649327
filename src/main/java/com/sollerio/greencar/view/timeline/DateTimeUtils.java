/*
 * Converts date strings from one SimpleDateFormat pattern to another, or to a relative phrase such
 * as "3 hours ago". Both parsers use Locale.US, so month and day names are English whatever the
 * device language. On a ParseException each method prints the stack trace and returns an empty
 * string.
 */
package com.sollerio.greencar.view.timeline;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * For example, "2017-03-05" with "yyyy-MM-dd" and destination "dd MMM" gives "05 Mar".
     */
    public static String parseDateTime(String date, String original_pattern, String destination_pattern) {

        SimpleDateFormat date_format = new SimpleDateFormat(original_pattern, Locale.US);
        String result_date = "";

        try {
            Date d = date_format.parse(date);
            SimpleDateFormat fmt = new SimpleDateFormat(destination_pattern, Locale.US);
            result_date = fmt.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result_date;
    }
    public static String getRelativeTimeSpan(String date, String original_pattern) {

        SimpleDateFormat date_format = new SimpleDateFormat(original_pattern, Locale.US);
        String result_date = "";

        try {
            long timeInMilliseconds = date_format.parse(date).getTime();
            result_date = DateUtils.getRelativeTimeSpanString(timeInMilliseconds).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result_date;
    }

}

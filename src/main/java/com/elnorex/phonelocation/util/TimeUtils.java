/*
 * Formats instants and calendar dates as text in the default locale and time zone.
 */
package com.elnorex.phonelocation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts.
 */
public class TimeUtils {

    /**
     * millis formatted with pattern, e.g. "MM-dd HH:mm".
     */
    public static String convertTime(long millis, String pattern) {
        // A new formatter per call keeps this usable from any thread, since SimpleDateFormat is
        // not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The date dayOffset days from today as "yyyy-MM-dd": 0 today, -1 yesterday, -2 the day
     * before. The history request asks for this day.
     */
    public static String getMonthAndDayTimeFormat(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // add rolls over months and years: on the first of a month, -1 gives the last day of the
        // month before.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }
}

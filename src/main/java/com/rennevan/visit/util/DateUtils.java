/*
 * Formats epoch-millisecond timestamps as text using the device's default locale and time zone.
 * Each method gets its own SimpleDateFormat, applies one pattern and formats, so calls share no
 * formatter state. formatSmart chooses its pattern by comparing the timestamp's calendar fields
 * with the current time.
 */
package com.rennevan.visit.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String formatDate(long t) {
        Date date = new Date(t);
        SimpleDateFormat sdfIntance = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdfIntance.applyPattern("yyyy-MM-dd");
        String time = sdfIntance.format(date);
        return time;
    }

    public static String formatDateWeek(long t) {
        Date date = new Date(t);
        SimpleDateFormat sdfIntance = (SimpleDateFormat) SimpleDateFormat.getInstance();
        // Produces the month and day followed by the locale's abbreviated weekday name.
        sdfIntance.applyPattern("MM-dd E");
        String time = sdfIntance.format(date);
        return time;
    }

    public static String formatTime(long t) {
        Date date = new Date(t);
        SimpleDateFormat sdfIntance = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdfIntance.applyPattern("HH:mm");
        String time = sdfIntance.format(date);
        return time;
    }

    public static String formatDateTime(long t) {
        Date date = new Date(t);
        SimpleDateFormat sdfIntance = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdfIntance.applyPattern("yyyy-MM-dd HH:mm");
        String time = sdfIntance.format(date);
        return time;
    }

    public static String formatDateIso(long t) {
        Date date = new Date(t);
        SimpleDateFormat sdfIntance = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdfIntance.applyPattern("yyyy-MM-dd");
        return sdfIntance.format(date);
    }

    public static String formatSmart(long t) {
        SimpleDateFormat sdfIntance = (SimpleDateFormat) SimpleDateFormat.getInstance();
        Calendar calMsg = Calendar.getInstance();
        calMsg.setTimeInMillis(t);
        // A timestamp in the year 1970, such as 0, returns a fixed string instead of a date.
        if (calMsg.get(Calendar.YEAR) == 1970) {
            return "\u5bf0\u546d\u757e";
        }
        Calendar calNow = Calendar.getInstance();
        // Suppose the current time is in month 6, day 15. A time from an earlier year shows
        // "yyyy-MM-dd", a time from month 6 day 14 or from month 5 shows "MM-dd", and a time from
        // month 6 day 15 shows only "HH:mm".
        if (calMsg.get(Calendar.YEAR) != calNow.get(Calendar.YEAR))
            sdfIntance.applyPattern("yyyy-MM-dd");
        else if (calMsg.get(Calendar.MONTH) < calNow.get(Calendar.MONTH))
            sdfIntance.applyPattern("MM-dd");
        else if (calMsg.get(Calendar.DATE) < calNow.get(Calendar.DATE))
            sdfIntance.applyPattern("MM-dd");
        else
            sdfIntance.applyPattern("HH:mm");
        return sdfIntance.format(new Date(t));
    }

}

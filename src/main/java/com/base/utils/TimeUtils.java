/*
 * Static time helpers: current epoch seconds and milliseconds, duration strings, and date and time
 * strings. Dates and times go through SimpleDateFormat instances that are shared statics and use
 * the default time zone.
 */
package com.base.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    public static long currentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");

    private static SimpleDateFormat dateDotFormat = new SimpleDateFormat("yyyy.MM.dd");

    private static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");

    private static SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");

    private static SimpleDateFormat hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");

    private static SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyy-MM-dd-HH-mm-ss");

    public static String formatClockTime(long time) {
        TimeZone timeZone = TimeZone.getDefault();
        // Removing the zone's raw offset before local formatting prints the value as if in UTC.
        // E.g. 3,723,000 ms prints as 01:02:03 when no daylight saving applies.
        long _time = time - timeZone.getRawOffset();
        SimpleDateFormat sdf = hourMinuteSecondFormat;
        return sdf.format(_time);
    }

    /**
     * At 3600 s or less, formatHms always shows hours, e.g. 125 gives "00:02:05". Above that,
     * formatMs is used, and it keeps hours whenever they are non-zero.
     */
    public static String formatDuration(long durationS) {
        if (durationS > 3600) {
            return formatMs(durationS);
        }
        return formatHms(durationS);
    }

    /**
     * Splits seconds into hours, minutes and seconds and pads each to two digits. Hours are left
     * out only when zero, e.g. 125 gives "02:05" and 3725 gives "01:02:05".
     */
    public static String formatMs(long durationS) {
        int hour = (int) (durationS / 3600);
        int minuteSecond = (int) (durationS - hour * 3600);
        int minute;
        int second;
        minute = minuteSecond / 60;
        second = minuteSecond - minute * 60;

        String hourStr = hour + "";
        if (hourStr.length() < 2) {
            hourStr = "0" + hour;
        }
        String minuteStr = minute + "";
        if (minuteStr.length() < 2) {
            minuteStr= "0" + minute;
        }
        String secondStr = second + "";
        if (secondStr.length() < 2) {
            secondStr= "0" + second;
        }
        if (hour == 0) {
            return minuteStr + ":" + secondStr;
        } else {
            return hourStr + ":" + minuteStr + ":" + secondStr;
        }
    }

    /**
     * Same split and padding as formatMs, but the hour field is always present, e.g. 65 gives
     * "00:01:05".
     */
    public static String formatHms(long durationS) {
        int hour = (int) (durationS / 3600);
        int minuteSecond = (int) (durationS - hour * 3600);
        int minute;
        int second;
        minute = minuteSecond / 60;
        second = minuteSecond - minute * 60;

        String hourStr = hour + "";
        if (hourStr.length() < 2) {
            hourStr = "0" + hour;
        }
        String minuteStr = minute + "";
        if (minuteStr.length() < 2) {
            minuteStr= "0" + minute;
        }
        String secondStr = second + "";
        if (secondStr.length() < 2) {
            secondStr= "0" + second;
        }
        return hourStr + ":" + minuteStr + ":" + secondStr;
    }

    public static String formatMinutes(long time) {
        // Truncating division, e.g. 119 gives "1".
        return String.valueOf((int) (time / 60));
    }

    public static String formatFileTime(long time) {
        // Hyphen-separated date and time fields in the default time zone, usable in file names.
        return fileNameFormat.format(time);
    }

    public static String formatTime(long time) {
        return hourMinuteFormat.format(new Date(time));
    }

    public static String formatDate(long time) {
        String monthDay = monthDayFormat.format(new Date(time));
        // Only the month's leading zero is removed; the day keeps its padding.
        if(!TextUtils.isEmpty(monthDay) && monthDay.startsWith("0")){
            monthDay = monthDay.substring(1);
        }
        return monthDay;
    }
}

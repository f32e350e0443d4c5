/*
 * Formats the current time as the 24-hour hour of the day, 00 to 23, in the device's default time
 * zone.
 */
package com.garteno.hdcLecturer.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 当前的小时，两位数字，如 "08"
     */
    public static String getHour() {
        return new SimpleDateFormat("HH", Locale.CHINA).format(new Date());
    }
}

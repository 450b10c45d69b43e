/*
 * Minute-precision text in the default time zone; a new SimpleDateFormat each call, since
 * instances are not thread-safe.
 */
package com.galdarix.teapotParty.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 毫秒时间转为 "yyyy-MM-dd HH:mm"，用于"最后更新"
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}

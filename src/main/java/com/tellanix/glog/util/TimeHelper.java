/*
 * Formats epoch-millisecond times as text, either as local wall-clock time or as UTC ISO 8601.
 * Each call builds its own SimpleDateFormat.
 */
package com.tellanix.glog.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeHelper {

    /**
     * Local time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String longToTimeString(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date(time));
    }

    /**
     * UTC time in ISO 8601, e.g. "2024-05-01T08:30:00.123Z".
     */
    public static String getISO8601Timestamp(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without UTC the literal Z would label local time. For example, time 0 gives
        // 1970-01-01T00:00:00.000Z.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}

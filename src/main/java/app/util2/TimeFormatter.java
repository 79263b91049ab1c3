/*
 * Formats epoch milliseconds in the default time zone and locale as hours 00–23, minutes, seconds,
 * milliseconds and an AM/PM marker.
 */
package app.util2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {

    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm:ss.SSS aaa").format(new Date(millis));
    }

}

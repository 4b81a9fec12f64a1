package util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Ages of time stamps given in epoch seconds.
 */
public class TimeFormatter {

    // Seconds since the given time.
    public static long timeAgo(long epochSeconds) {
        return System.currentTimeMillis() / 1000 - epochSeconds;
    }

    // A relative label such as "vor 5 Minuten".
    public static String formatTime(Context context, long epochSeconds) {
        return DateUtils.getRelativeTimeSpanString(epochSeconds * 1000, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}

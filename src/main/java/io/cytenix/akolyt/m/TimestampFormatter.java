package io.cytenix.akolyt.m;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;
import java.util.TimeZone;

/**
 * Durations and times of day as the phone shows them.
 */
public final class TimestampFormatter {

    private TimestampFormatter() {
    }

    /** The zone dates are picked and shown in: the phone's. */
    public static TimeZone getTimeZone(Context context) {
        return TimeZone.getDefault();
    }

    /** A duration in milliseconds as elapsed time, e.g. 3723000 gives "1:02:03". */
    public static String formatDuration(long millis) {
        return UiHelper.formatDuration(millis);
    }

    public static String format(long durationMillis) {
        return formatDuration(durationMillis);
    }

    /** The time of day, in the phone's 12 or 24 hour format. */
    public static String formatTime(Context context, Date date) {
        return android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    /** The day and the time of day. */
    public static String formatTimestamp(Context context, Date date) {
        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
}

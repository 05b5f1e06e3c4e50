package io.cytenix.akolyt;

import android.content.res.Resources;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates in the language of the app's resources, with the java.text.DateFormat styles
 * (FULL 0, LONG 1, MEDIUM 2, SHORT 3).
 */
public final class DateFormatter {

    private final Locale locale;

    public DateFormatter(Resources resources) {
        this.locale = resources.getConfiguration().locale;
    }

    /** The day alone, in MEDIUM style. */
    public String format(Date date) {
        return formatDate(date);
    }

    public String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
    }

    public String format(Date date, int dateStyle, int timeStyle) {
        return DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale).format(date);
    }
}

package app.log;

import timber.log.Timber;

/**
 * Debug log with a format and its arguments, handed on to Timber.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String format, Object... args) {
        Timber.d(format, args);
    }
}

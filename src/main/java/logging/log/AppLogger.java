package logging.log;

import timber.log.Timber;

/**
 * The app's log at debug, warning and error level, handed on to Timber.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void warn(String message) {
        Timber.w(message);
    }

    public static void error(Throwable error, String message) {
        Timber.e(error, message);
    }
}

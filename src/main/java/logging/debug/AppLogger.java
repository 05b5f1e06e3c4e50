package logging.debug;

import timber.log.Timber;

/**
 * Debug log under a tag of the caller's choice, handed on to Timber.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String message) {
        Timber.tag(tag).d(message);
    }
}

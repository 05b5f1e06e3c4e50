package io.cytenix.akolyt.network.http;

import okhttp3.logging.HttpLoggingInterceptor;
import timber.log.Timber;

/**
 * Sends each OkHttp log line to Timber under the "OkHttp" tag and replaces any Authorization
 * header line with a redacted one.
 */
final class LogcatLogger implements HttpLoggingInterceptor.Logger {
    public static final LogcatLogger INSTANCE = new LogcatLogger();

    LogcatLogger() {
        super();
    }

    @Override
    public final void log(String it) {
        // bearer tokens must not end up in the logs
        if (it != null && it.regionMatches(true, 0, "Authorization:", 0, 14)) {
            it = "Authorization: <redacted>";
        }
        Timber.tag("OkHttp").i(it);
    }
}

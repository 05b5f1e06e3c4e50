package io.cytenix.akolyt.network.http;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Holds one HttpLoggingInterceptor, created once in the static initializer and writing through
 * LogcatLogger; both service factories add this same instance to their clients.
 */
public final class LoggingInterceptorProvider {
    private static final HttpLoggingInterceptor loggingInterceptor;

    public static final HttpLoggingInterceptor getLoggingInterceptor() {
        return loggingInterceptor;
    }

    static {
        HttpLoggingInterceptor ret = new HttpLoggingInterceptor(LogcatLogger.INSTANCE);

        // BODY logs request and response lines, headers and full bodies.
        ret.setLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor = ret;
    }
}

/*
 * Error handler for the car load in subscribeCarData. It logs the Throwable through Timber at
 * error level.
 */
package io.cytenix.akolyt.assistance;

import io.reactivex.functions.Consumer;

final class LoadErrorLogger<T> implements Consumer {
    public static final LoadErrorLogger INSTANCE = new LoadErrorLogger();

    public final void logLoadError(Throwable th) {
        timber.log.Timber.e(th);
    }

    @Override
    public void accept(Object t) {
        logLoadError((Throwable) t);
    }
}

/*
 * Error consumer for the enrollment request: the shared instance casts each value to Throwable and
 * logs it with Timber, nothing more.
 */
package io.cytenix.akolyt.messaging;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class EnrollErrorHandler<T> implements Consumer {

    public static final EnrollErrorHandler instance = new EnrollErrorHandler();

    @Override
    public void accept(Object t) {
        logError((Throwable) t);
    }

    public final void logError(Throwable it) {
        Timber.e(it);
    }
}

/*
 * Logs each throwable it receives through Timber, for use as the error handler of a subscription.
 */
package io.cytenix.akolyt.car.quotation;

import timber.log.Timber;

final class ErrorLoggingConsumer<T> implements io.reactivex.functions.Consumer {

    /**
     * Holds no state, so one shared instance serves every subscription.
     */
    public static final ErrorLoggingConsumer instance = new ErrorLoggingConsumer();

    @Override
    public void accept(Object t) { logError((Throwable) t); }

    public final void logError(Throwable throwable) { Timber.e(throwable); }
}

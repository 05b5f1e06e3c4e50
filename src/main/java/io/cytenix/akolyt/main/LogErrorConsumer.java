/*
 * RxJava Consumer that logs any Throwable it receives through Timber.e with no message; one shared
 * instance is reused.
 */
package io.cytenix.akolyt.main;

final class LogErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public static final LogErrorConsumer instance = new LogErrorConsumer();

    @Override
    public void accept(Object value) {
        log((Throwable) value);
    }

    public final void log(Throwable error) {
        timber.log.Timber.e(error);
    }
}

/*
 * Logs a Throwable at error level with a fixed message; MainPresenter uses the shared instance for
 * stored-car errors in subscribeCarSetup.
 */
package io.cytenix.akolyt.main;

final class StoredCarErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public static final StoredCarErrorConsumer instance = new StoredCarErrorConsumer();

    @Override
    public void accept(Object value) {
        log((Throwable) value);
    }

    public final void log(Throwable error) {
        timber.log.Timber.e(error, "Error retrieving stored car");
    }
}

/*
 * Logs any Throwable it receives at error level with a fixed message; MainPresenter.subscribe uses
 * the shared instance for stored-car errors.
 */
package io.cytenix.akolyt.main;

final class CurrentCarErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public static final CurrentCarErrorConsumer instance = new CurrentCarErrorConsumer();

    @Override
    public void accept(Object value) {
        log((Throwable) value);
    }

    public final void log(Throwable error) {
        timber.log.Timber.e(error, "No current car found");
    }
}

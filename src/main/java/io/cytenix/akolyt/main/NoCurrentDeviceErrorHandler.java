/*
 * Logs a Throwable at warning level with a fixed message; MainPresenter uses the shared instance
 * as the error handler for device observation.
 */
package io.cytenix.akolyt.main;

final class NoCurrentDeviceErrorHandler<T> implements io.reactivex.functions.Consumer {
    public static final NoCurrentDeviceErrorHandler instance = new NoCurrentDeviceErrorHandler();

    @Override
    public void accept(Object value) {
        log((Throwable) value);
    }

    public final void log(Throwable error) {
        timber.log.Timber.w(error, "No current device, can't start connection");
    }
}

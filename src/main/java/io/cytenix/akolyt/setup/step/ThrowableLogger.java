/*
 * Stateless RxJava consumer that passes each Throwable to Timber.e; CarMileageStep uses the shared
 * INSTANCE as its error handler.
 */
package io.cytenix.akolyt.setup.step;

final class ThrowableLogger<T> implements io.reactivex.functions.Consumer {
    public static final ThrowableLogger INSTANCE = new ThrowableLogger();

    @Override
    public void accept(Object obj) {
        logError((Throwable) obj);
    }

    public final void logError(Throwable throwable) {
        timber.log.Timber.e(throwable);
    }
}

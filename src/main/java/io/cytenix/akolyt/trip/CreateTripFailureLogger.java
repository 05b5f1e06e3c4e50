/*
 * Singleton RxJava error consumer that logs a failed trip creation at error level through Timber;
 * accept casts each value to Throwable.
 */
package io.cytenix.akolyt.trip;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class CreateTripFailureLogger<T> implements Consumer {
    public static final CreateTripFailureLogger INSTANCE = new CreateTripFailureLogger();

    public final void logError(Throwable e) {
        Timber.e(e, "Can't create trip");
    }


    @Override
    public void accept(Object error) {
        this.logError((Throwable) error);
    }
}

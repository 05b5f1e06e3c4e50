/*
 * Singleton RxJava error consumer that logs a failure while creating a trip at error level through
 * Timber, casting each value to Throwable.
 */
package io.cytenix.akolyt.trip;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class CreateTripErrorLogger<T> implements Consumer {
    public static final CreateTripErrorLogger INSTANCE = new CreateTripErrorLogger();

    public final void logError(Throwable e) {
        Timber.e(e, "Error while creating trip");
    }


    @Override
    public void accept(Object error) {
        this.logError((Throwable) error);
    }
}

/*
 * Error consumer for the widget's trip subscription: it casts the error to Throwable and logs it
 * as a warning with Timber, without retrying or rethrowing.
 */
package io.cytenix.akolyt.widget;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class TripStartErrorHandler<T> implements Consumer {

    /**
     * One stateless instance is shared by every subscription that uses it.
     */
    public static final io.cytenix.akolyt.widget.TripStartErrorHandler INSTANCE = new io.cytenix.akolyt.widget.TripStartErrorHandler();

    @Override
    public void accept(Object error) {
        this.logError((Throwable) error);
    }

    public final void logError(Throwable it) {
        Timber.w(it, "no trip running, not starting widget");
    }
}

/*
 * Singleton RxJava error consumer that logs a failure to load the user at error level through
 * Timber, casting each value to Throwable.
 */
package io.cytenix.akolyt.trip;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class UserFetchErrorLogger<T> implements Consumer {
    public static final UserFetchErrorLogger INSTANCE = new UserFetchErrorLogger();

    public final void logError(Throwable e) {
        Timber.e(e, "Error retrieving user");
    }


    @Override
    public void accept(Object error) {
        this.logError((Throwable) error);
    }
}

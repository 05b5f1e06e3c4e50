package io.cytenix.akolyt.home;

/**
 * Error handler for the user subscription; no ProfileItem is published on failure.
 */
final class UserErrorLogger<T> implements io.reactivex.functions.Consumer {
    public static final UserErrorLogger INSTANCE = new UserErrorLogger();

    UserErrorLogger() {
    }

    @Override
    public void accept(Object o) {
        logUserError((Throwable) o);
    }

    public final void logUserError(Throwable error) {
        // Passes the error with a fixed message to Timber.e.
        timber.log.Timber.e(error, "Error retrieving user");
    }
}

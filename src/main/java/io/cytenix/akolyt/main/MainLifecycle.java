package io.cytenix.akolyt.main;

/**
 * Work started by subscribe is expected to be released by unsubscribe.
 */
public interface MainLifecycle {
    void subscribe();

    void unsubscribe();

    /** The host's tabs, as the home cards open them. */
    void showTripsPage();

    void showCarPage();
}

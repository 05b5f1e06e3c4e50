package io.cytenix.akolyt.main;

/**
 * Work started by subscribe is expected to be released by unsubscribe.
 */
public interface MainLifecycle {
    void subscribe();

    void unsubscribe();
}

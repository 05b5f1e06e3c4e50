package io.cytenix.akolyt;

/**
 * Lifecycle of a screen's presenter: its screen starts it when shown and stops it when hidden.
 * An implementor overrides only the steps it has; stop releases what start subscribed, under its
 * other name dispose.
 */
public interface Presenter {

    default void start() {
    }

    default void stop() {
        dispose();
    }

    default void dispose() {
    }
}

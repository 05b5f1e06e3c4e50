package io.cytenix.core.network;

/**
 * Something whose state can be reset.
 */
public interface Resettable {

    /**
     * Implementations define what is cleared, and nothing reports whether state changed.
     */
    void reset();
}

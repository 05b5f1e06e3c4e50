package io.cytenix.core.network;

/**
 * Denotes the current state of the {@link ServerVersionChecker}.
 */
public enum VersionCheckState {

    CHECKED_AND_COMPATIBLE,
    CHECKED_AND_NOT_COMPATIBLE,
    /**
     * This is the initial state, and failed or inconclusive checks return to it.
     */
    NOT_CHECKED
}

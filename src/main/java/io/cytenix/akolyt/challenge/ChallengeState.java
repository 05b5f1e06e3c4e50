/*
 * Read-only view of challenge selection, readiness and completion flags.
 */
package io.cytenix.akolyt.challenge;

public interface ChallengeState {
    boolean isChallengeSelected();
    
    boolean isChallengeReady();

    boolean isChallengeCompleted();
}

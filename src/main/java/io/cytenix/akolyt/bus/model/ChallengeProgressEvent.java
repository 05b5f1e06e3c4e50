package io.cytenix.akolyt.bus.model;

/**
 * Posted by the challenge manager when a trip sample advanced the current challenge.
 */
public class ChallengeProgressEvent {
}

package io.cytenix.akolyt.bus.model;

/**
 * Posted by the challenge manager when the current challenge changed, that is when one was
 * completed and its feature unlocked; subscribers of FeatureEnableChangedEvent get it too.
 */
public class ChallengesChangedEvent extends FeatureEnableChangedEvent {
}

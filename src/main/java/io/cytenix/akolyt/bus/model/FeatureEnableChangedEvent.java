package io.cytenix.akolyt.bus.model;

/**
 * The set of unlocked coach features changed (DrivingStatsBinder rebinds the locks). Posted as
 * ChallengesChangedEvent.
 */
public class FeatureEnableChangedEvent {
}

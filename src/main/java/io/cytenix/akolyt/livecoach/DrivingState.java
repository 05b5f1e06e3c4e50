package io.cytenix.akolyt.livecoach;

/**
 * The live coach's state during a trip (LiveCoachPresenter): no trip, coaching while the car
 * drives, statistics while it stands.
 */
public enum DrivingState {
    IDLE,
    DRIVING_COACH,
    DRIVING_STATISTICS
}

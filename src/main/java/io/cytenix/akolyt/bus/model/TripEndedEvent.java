package io.cytenix.akolyt.bus.model;

/**
 * A trip is over (LiveCoachPresenter goes idle). TripRecorder posts it as TripStoppedEvent.
 */
public class TripEndedEvent {
}

package io.cytenix.akolyt.bus.model;

/**
 * A trip is over (ProfilePresenter stops the periodic sync). TripRecorder posts it as
 * TripStoppedEvent.
 */
public class TripFinishedEvent extends TripEndedEvent {
}

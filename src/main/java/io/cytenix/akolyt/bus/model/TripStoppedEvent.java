package io.cytenix.akolyt.bus.model;

/**
 * Posted by TripRecorder once a trip is saved or its save failed. EventBus also delivers it to
 * the subscribers of its supertypes, TripFinishedEvent and TripEndedEvent.
 */
public class TripStoppedEvent extends TripFinishedEvent {
}

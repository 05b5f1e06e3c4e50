package io.cytenix.akolyt.bus.model;

/**
 * Posted by TripRecorder when a trip row is created and the tracker started.
 */
public class TripStartedEvent {
}

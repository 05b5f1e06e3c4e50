package io.cytenix.akolyt.bus.model;

/**
 * Posted by the dongle event handler once new diagnostics were computed and stored.
 */
public class DiagnosticUpdatedEvent {
}

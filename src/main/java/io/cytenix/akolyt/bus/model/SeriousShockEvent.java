package io.cytenix.akolyt.bus.model;

/**
 * Posted by the dongle event handler on a shock stronger than 6000.
 */
public class SeriousShockEvent {
}

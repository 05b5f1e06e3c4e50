package io.cytenix.akolyt.bus.model;

/**
 * Posted whenever the fuel fill-up dialog closes.
 */
public class FuelDialogClosedEvent {
}

package io.cytenix.akolyt.bus.model;

/**
 * The car's malfunction indicator lamp is on (the live coach shows a warning).
 */
public class MalfunctionIndicatorEvent {
}

package io.cytenix.akolyt.bus.model;

/**
 * Posted when the user asks for breakdown assistance from the diagnostic alert.
 */
public class BreakdownRequestEvent {
}

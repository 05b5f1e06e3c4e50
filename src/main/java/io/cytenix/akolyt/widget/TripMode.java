/*
 * Trip states the presenter emits: moving, running but slow, or none.
 */
package io.cytenix.akolyt.widget;

public enum TripMode {
    DRIVING,
    PAUSED,
    NO_TRIP
}

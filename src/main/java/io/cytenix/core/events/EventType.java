/*
 * Kinds of event that the event API filters and pages by: trips, fuel fill-ups and maintenance
 * operations.
 */
package io.cytenix.core.events;

public enum EventType {
    TRIP,
    FUEL_FILLUP,
    MAINTENANCE_OPERATION,
    ;
}

/*
 * Minimal read-only view of an event summary that exposes only its EventType.
 */
package io.cytenix.core.events;

public interface EventSummary {

    EventType getType();
}

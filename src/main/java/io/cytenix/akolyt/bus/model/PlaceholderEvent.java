/*
 * Fieldless event type: it carries no data, so only its type tells subscribers anything.
 */
package io.cytenix.akolyt.bus.model;

public class PlaceholderEvent {
}

/*
 * Empty final class: any meaning it carries comes from its type alone.
 */
package io.cytenix.akolyt.bus.model;

public final class BenchmarkFinishedEvent {
}

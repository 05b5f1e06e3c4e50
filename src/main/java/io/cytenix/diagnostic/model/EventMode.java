/*
 * Mode of a raw diagnostic event; DiagnosticProcessorImpl acts only on CONFIRMED events.
 */
package io.cytenix.diagnostic.model;

public enum EventMode {
    CONFIRMED,
    PENDING,
    PERMANENT
}

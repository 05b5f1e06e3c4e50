/*
 * Enumerates transmission kinds, with UNKNOWN as a separate value.
 */
package io.cytenix.motion.types;

public enum TransmissionType {
    UNKNOWN,
    MANUAL,
    AUTOMATIC,
    AUTOMATED_MANUAL,
    VARIABLE_TRANSMISSION
}

/*
 * Ties each optional telemetry field to its bit in the flag mask, and isOn tests that bit, so GPS
 * (bit 1) is on for flags 0b0010.
 */
package io.cytenix.core.c.protocol.common.parse;

enum TelemetryField {
    ACCELERATION(0),
    GPS(1),
    SPEED_OBD(2),
    SPEED_GPS(3);

    private final int bitNumber;

    TelemetryField(int bitNumber) {
        this.bitNumber = bitNumber;
    }

    public final boolean isOn(int flags) {
        return (flags & 1 << this.bitNumber) != 0;
    }
}

/*
 * Decodes a telemetry payload into a ShockDetection. A flag mask is read first. Each optional
 * field is then read only when its bit is on, in the fixed order acceleration, location, OBD
 * speed, GPS speed.
 */
package io.cytenix.core.c.protocol.common.parse;

import io.cytenix.core.telemetry2.GeoLocation;
import io.cytenix.core.telemetry2.Vector3;

public final class TelemetryDecoder {
    public ShockDetection decode(byte[] payload) throws ByteReader.UnderflowException {
        LocationReader reader = new LocationReader(payload, 1);
        // Bit mask telling which of the optional fields follow
        int flags = reader.readFlags();

        // All four reads share one reader, so this order must match the payload layout. A field
        // whose bit is off consumes no bytes and stays null.
        Vector3 acceleration = TelemetryField.ACCELERATION.isOn(flags) ? reader.readAcceleration() : null;
        GeoLocation location = TelemetryField.GPS.isOn(flags) ? reader.readLocation() : null;
        Float speedObd = TelemetryField.SPEED_OBD.isOn(flags) ? readSpeedObd(reader) : null;
        Float speedGps = TelemetryField.SPEED_GPS.isOn(flags) ? readSpeedGps(reader) : null;

        return new ShockDetection(acceleration, location, speedObd, speedGps);
    }

    private float readSpeedGps(LocationReader reader) {
        try {
            return reader.readFloat();
        } catch (Throwable thrown) {
            // rethrow never returns; the throw here only satisfies the compiler's need for a
            // return or throw.
            throw TelemetryDecoder.<RuntimeException>rethrow(thrown);
        }
    }

    private float readSpeedObd(LocationReader reader) {
        try {
            return reader.readFloat();
        } catch (Throwable thrown) {
            throw TelemetryDecoder.<RuntimeException>rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Creates a trip's DrivingAnalyzer from the caller's gearbox, fuel, minimum RPM, gear list and
 * mount rotation, passing null for two further arguments and true for the last; TripTracker gets
 * its analyzer only through this.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.driving.DrivingAnalyzer;
import io.cytenix.motion.types.CarGear;
import io.cytenix.motion.types.FuelType;
import io.cytenix.motion.types.TransmissionType;
import io.cytenix.core.telemetry2.Vector3;

import java.util.List;

public final class ComputeTripFactory {

    public final DrivingAnalyzer create(DrivingAnalyzer.Listener listener, TransmissionType boxType, FuelType fuelType, Float minRpm, List<? extends CarGear> gears, Vector3 mountRotation) {
        return new DrivingAnalyzer(listener, boxType, fuelType, minRpm, (List) gears, mountRotation, null, null, true);
    }
}

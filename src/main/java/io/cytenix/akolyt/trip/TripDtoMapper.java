/*
 * Translates the transfer objects that describe the car and the phone mount into the types the
 * driving analyzer takes. Engine and gearbox enums map one-to-one by constant name, gears become
 * CarGear values and the rotation becomes a Vector3. TripTracker makes one at each trip start and
 * calls each method only for values that are present.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.motion.types.CarGear;
import io.cytenix.motion.types.FuelType;
import io.cytenix.motion.types.TransmissionType;
import io.cytenix.core.telemetry2.Vector3;
import io.cytenix.dto.CarGearDTO;
import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.GearboxTypeDTO;
import io.cytenix.dto.RotationDTO;
import kotlin.NoWhenBranchMatchedException;

import java.util.ArrayList;
import java.util.List;

public final class TripDtoMapper {

    public final FuelType toEngineType(EngineTypeDTO engineTypeDTO) {
        FuelType fuelType;
        switch (engineTypeDTO) {
            case DIESEL:
                fuelType = FuelType.DIESEL;
                break;
            case GASOLINE:
                fuelType = FuelType.GASOLINE;
                break;
            case ELECTRIC:
                fuelType = FuelType.ELECTRIC;
                break;
            case UNSUPPORTED:
                fuelType = FuelType.UNSUPPORTED;
                break;
            // Any constant other than the four handled ones throws NoWhenBranchMatchedException,
            // so a new engine type needs its own case here.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return fuelType;
    }

    public final List<CarGear> toGears(List<? extends CarGearDTO> gears) {
        // Presized to the input count; one CarGear per DTO in input order, and an empty input
        // gives an empty list.
        List<CarGear> carGears = new ArrayList<>(gears.size());
        for (CarGearDTO carGearDTO : gears) {
            carGears.add(toGear(carGearDTO));
        }
        return carGears;
    }

    private final CarGear toGear(CarGearDTO carGearDTO) {
        int gearNumber = carGearDTO.getGearId();
        // Gear id and the getV1000 value go into CarGear unchanged, with no conversion.
        float gearSpeed1000Rpm = carGearDTO.getV1000();
        return new CarGear(gearNumber, gearSpeed1000Rpm);
    }

    public final TransmissionType toGearboxType(GearboxTypeDTO gearboxTypeDTO) {
        TransmissionType transmissionType;
        switch (gearboxTypeDTO) {
            case MANUAL:
                transmissionType = TransmissionType.MANUAL;
                break;
            case AUTOMATIC:
                transmissionType = TransmissionType.AUTOMATIC;
                break;
            case AUTOMATED_MANUAL:
                transmissionType = TransmissionType.AUTOMATED_MANUAL;
                break;
            case VARIABLE_TRANSMISSION:
                transmissionType = TransmissionType.VARIABLE_TRANSMISSION;
                break;
            case UNKNOWN:
                transmissionType = TransmissionType.UNKNOWN;
                break;
            // As with engine types, an unhandled gearbox constant throws rather than falling back
            // to UNKNOWN.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return transmissionType;
    }

    public final Vector3 toRotation(RotationDTO rotationDTO) {
        float x = rotationDTO.getX();
        float y = rotationDTO.getY();
        float z = rotationDTO.getZ();
        return new Vector3(x, y, z);
    }
}

/*
 * Immutable value holder for the device rotation, gearbox type, engine type, gear list and minimum
 * engine load used when trip tracking starts. Fields are set once in the constructor and read
 * through getters. equals, hashCode and toString all follow the same five fields, so two instances
 * built from equal values compare equal and hash alike. Nulls are accepted for every field and
 * handled by equals and hashCode.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.dto.CarGearDTO;
import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.GearboxTypeDTO;
import io.cytenix.dto.RotationDTO;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TripParameters {
    private final RotationDTO deviceRotation;
    private final GearboxTypeDTO gearboxType;
    private final EngineTypeDTO engineType;

    private final List<CarGearDTO> gears;
    private final Float engineLoadMin;

    public TripParameters(RotationDTO deviceRotation, GearboxTypeDTO gearboxType,
                          EngineTypeDTO engineType, List<? extends CarGearDTO> gears,
                          Float engineLoadMin) {
        this.deviceRotation = deviceRotation;
        this.gearboxType = gearboxType;
        this.engineType = engineType;
        // Unchecked cast widening the wildcard list to the field type; the caller's list is kept
        // by reference, so later changes to it show through getGears.
        this.gears = (List<CarGearDTO>) gears;
        this.engineLoadMin = engineLoadMin;
    }

    public final RotationDTO getDeviceRotation() {
        return this.deviceRotation;
    }

    public final GearboxTypeDTO getGearboxType() {
        return this.gearboxType;
    }

    public final EngineTypeDTO getEngineType() {
        return this.engineType;
    }

    public final List<CarGearDTO> getGears() {
        return this.gears;
    }

    public final Float getEngineLoadMin() {
        return this.engineLoadMin;
    }


    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TripParameters) {
                TripParameters params = (TripParameters) other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise delegates to equals,
                // so the gear lists compare element by element.
                if (Intrinsics.areEqual(this.deviceRotation, params.deviceRotation) && Intrinsics.areEqual(this.gearboxType, params.gearboxType) && Intrinsics.areEqual(this.engineType, params.engineType) && Intrinsics.areEqual(this.gears, params.gears) && Intrinsics.areEqual(this.engineLoadMin, params.engineLoadMin)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        RotationDTO rotation = this.deviceRotation;
        int engineLoadHash = 0;
        // Standard 31-multiplier fold in which null fields add 0; for example, a rotation hash of
        // 1 with every other field null gives 1 multiplied by 31 four times, which is 923521.
        int result = (rotation != null ? rotation.hashCode() : 0) * 31;
        GearboxTypeDTO gearbox = this.gearboxType;
        result = (result + (gearbox != null ? gearbox.hashCode() : 0)) * 31;
        EngineTypeDTO engine = this.engineType;
        result = (result + (engine != null ? engine.hashCode() : 0)) * 31;
        List<CarGearDTO> gearList = this.gears;
        result = (result + (gearList != null ? gearList.hashCode() : 0)) * 31;
        Float loadMin = this.engineLoadMin;
        // A null minimum engine load adds nothing, so all five fields null hash to 0.
        if (loadMin != null) {
            engineLoadHash = loadMin.hashCode();
        }

        return result + engineLoadHash;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TripParameters(");
        sb.append("deviceRotation=");
        sb.append(deviceRotation);
        sb.append(", gearboxType=");
        sb.append(gearboxType);
        sb.append(", engineType=");
        sb.append(engineType);
        sb.append(", gears=");
        sb.append(gears);
        sb.append(", engineLoadMin=");
        sb.append(engineLoadMin);
        sb.append(")");
        return sb.toString();
    }
}

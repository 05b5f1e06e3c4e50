/*
 * Converts between event and service-item enums and their DTO counterparts using static switch
 * statements, and maps DTO event types to small integer codes. Null or unmatched inputs produce
 * null, except in eventTypeToCode, which throws instead. The class is marked deprecated.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.core.car.ServiceItem;
import io.cytenix.core.events.EventType;
import io.cytenix.dto.EventTypeDTO;
import io.cytenix.dto.OperationTypeDTO;
import org.jetbrains.annotations.Nullable;

@Deprecated
public class TypeMapper {

    /**
     * Codes are 0 for TRIP, 1 for FUEL_FILLUP and 2 for MAINTENANCE_OPERATION. A null input or any
     * other constant throws IllegalArgumentException with no message, so callers must handle the
     * exception rather than test for a sentinel value.
     */
    public static int eventTypeToCode(@Nullable EventTypeDTO eventType) throws IllegalArgumentException {
        if (eventType == null) throw new IllegalArgumentException();

        switch (eventType) {
            case TRIP:
                return 0;
            case FUEL_FILLUP:
                return 1;
            case MAINTENANCE_OPERATION:
                return 2;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Nullable
    public static EventTypeDTO toEventTypeDto(@Nullable EventType eventType) {
        if (eventType == null) return null;
        switch (eventType) {
            case FUEL_FILLUP:
                return EventTypeDTO.FUEL_FILLUP;
            case TRIP:
                return EventTypeDTO.TRIP;
            case MAINTENANCE_OPERATION:
                return EventTypeDTO.MAINTENANCE_OPERATION;
            default:
                return null;
        }
    }

    @Nullable
    public static ServiceItem toOperationType(@Nullable OperationTypeDTO dtoType) {
        if (dtoType == null) {
            return null;
        }
        switch (dtoType) {
            case TECHNICAL_CHECK:
                return ServiceItem.TECHNICAL_CHECK;
            case CAR_INSPECTION:
                return ServiceItem.CAR_INSPECTION;
            case FRONT_TIRES_CHANGE:
                return ServiceItem.FRONT_TIRES;
            case REAR_TIRES_CHANGE:
                return ServiceItem.REAR_TIRES;
            case FRONT_BRAKES_CHANGE:
                return ServiceItem.FRONT_BRAKES;
            case REAR_BRAKES_CHANGE:
                return ServiceItem.REAR_BRAKES;
            case OIL_CHANGE:
                return ServiceItem.OIL;
            case AIR_CONDITIONER_CHANGE:
                return ServiceItem.AIR_CONDITIONER;
            default:
                return null;
        }
    }


    @Nullable
    public static OperationTypeDTO toOperationTypeDto(@Nullable ServiceItem type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case TECHNICAL_CHECK:
                return OperationTypeDTO.TECHNICAL_CHECK;
            case CAR_INSPECTION:
                return OperationTypeDTO.CAR_INSPECTION;
            case FRONT_TIRES:
                return OperationTypeDTO.FRONT_TIRES_CHANGE;
            case REAR_TIRES:
                return OperationTypeDTO.REAR_TIRES_CHANGE;
            case FRONT_BRAKES:
                return OperationTypeDTO.FRONT_BRAKES_CHANGE;
            case REAR_BRAKES:
                return OperationTypeDTO.REAR_BRAKES_CHANGE;
            case OIL:
                return OperationTypeDTO.OIL_CHANGE;
            case AIR_CONDITIONER:
                return OperationTypeDTO.AIR_CONDITIONER_CHANGE;
            default:
                return null;
        }
    }
}

/*
 * Translates a service item into the operation type sent with a maintenance event. Tire, brake,
 * oil and air conditioner items map to their change counterparts, while technical check and car
 * inspection keep the same name.
 */
package io.cytenix.akolyt.car.maintenance.setup;

import kotlin.NoWhenBranchMatchedException;

import io.cytenix.core.car.ServiceItem;
import io.cytenix.dto.OperationTypeDTO;

public final class OperationTypeMapper {

    public static OperationTypeDTO toOperationTypeDto(ServiceItem operationType) {
        // A null argument throws NullPointerException here, because a switch on a null enum fails
        // before any case is tried.
        switch (operationType) {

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
            case TECHNICAL_CHECK:
                return OperationTypeDTO.TECHNICAL_CHECK;
            case CAR_INSPECTION:
                return OperationTypeDTO.CAR_INSPECTION;
        }

        // Reached only by a ServiceItem constant with no case above, for example one added to the
        // enum later.
        throw new NoWhenBranchMatchedException();
    }

}

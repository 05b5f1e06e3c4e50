package io.cytenix.dto;

/**
 * Maintenance operation kinds, used as the type of EventDTO's maintenanceOperationType field.
 */
public enum OperationTypeDTO {

    TECHNICAL_CHECK, CAR_INSPECTION, FRONT_TIRES_CHANGE, REAR_TIRES_CHANGE, FRONT_BRAKES_CHANGE, REAR_BRAKES_CHANGE, OIL_CHANGE, AIR_CONDITIONER_CHANGE

}

package io.cytenix.dto;

/**
 * Type of EventDTO's maintenanceItemConditionType field; the trailing comma after the last
 * constant is legal Java.
 */
public enum MaintenanceItemConditionTypeDTO {
	CONDITION_AS_PERCENTAGE,
	TIRE_GROOVE_DEPTH_AS_MILLIMETERS,
	BRAKE_PAD_THICKNESS_AS_MILLIMETERS,
}

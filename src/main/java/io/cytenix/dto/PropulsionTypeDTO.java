package io.cytenix.dto;

/**
 * Three propulsion values as plain constants with no attached data.
 */
public enum PropulsionTypeDTO {
	FRONT_WHEEL_DRIVE,
	REAR_WHEEL_DRIVE,
	FOUR_WHEEL_DRIVE
}

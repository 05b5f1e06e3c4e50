package io.cytenix.dto;

/**
 * Three gender values with no attached data or behaviour.
 */
public enum GenderDTO {
	FEMALE, MALE, OTHER
}

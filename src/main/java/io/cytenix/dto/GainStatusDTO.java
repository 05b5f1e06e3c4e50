package io.cytenix.dto;

/**
 * Type of EventDTO's gainStatus field, with plain constants and no attached data.
 */
public enum GainStatusDTO {

	COMPUTED, MISSING_REFERENCE, NOT_COMPUTED

}

package io.cytenix.dto;

/**
 * Type of EventDTO's correctness field, with plain constants and no attached data.
 */
public enum FuelFillUpCorrectnessDTO {

	OK, MISSING, ABUSIVE

}

/*
 * Kinds of event an EventDTO can carry; the first three constants are deprecated.
 */
package io.cytenix.dto;

public enum EventTypeDTO {

	@Deprecated PAST_MAINTENANCE,
	@Deprecated FUTURE_MAINTENANCE,
	@Deprecated DIAGNOSIS,
	TRIP, FUEL_FILLUP, MAINTENANCE_OPERATION, ASSISTANCE_PROVIDER_CALL;

}

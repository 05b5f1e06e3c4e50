package io.cytenix.dto;

/**
 * The whole enum is deprecated, yet EventDTO still holds and prints a fuelFillUpStatus. Each NOK_
 * constant records why consumption was not computed.
 * OK_BUT_NOT_ENOUGH_CORRECT_REFILL_TO_SAY_ANYTHING also leaves it uncomputed despite its OK
 * prefix.
 */
@Deprecated
public enum FuelFillUpStatusDTO {

	/**
	 * The fuel consumption has not yet been calculated for this fill up.
	 */
	NOT_COMPUTED,

	/**
	 * The fuel consumption has not yet been calculated for this fill up, as it is the first refill.
	 */
	NOT_COMPUTED_FIRST_REFILL,

	/**
	 * The fuel consumption has been calculated for this fill up.
	 */
	OK_COMPUTED,

	/**
	 * The consumption has not been computed because not enough correct previous refills were made.
	 */
	OK_BUT_NOT_ENOUGH_CORRECT_REFILL_TO_SAY_ANYTHING,

	/**
	 * The consumption has not been computed because no stops are logged within 24h around the fillup date.
	 */
	NOK_NO_STOPS_WITHIN_24H_AROUND_INDICATED_DATE,

	/**
	 * The consumption has not been computed because one or more fill ups are missing since the last full tank.
	 */
	NOK_MISSING_FUELFILLUP_SINCE_LAST_FULL_TANK,

	/**
	 * The consumption has not been computed because the fill up was found abusive.
	 */
	NOK_ABUSIVE_FUELFILLUP,

	/**
	 * The consumption has not been computed for other reasons.
	 */
	NOK_OTHER_REASON

}

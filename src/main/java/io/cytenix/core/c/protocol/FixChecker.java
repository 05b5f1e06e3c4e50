/*
 * Reports whether a time series holds a GPS fix: a location must exist, and latitude 0 with
 * longitude 0 counts as no fix.
 */
package io.cytenix.core.c.protocol;

import io.cytenix.core.telemetry2.GeoLocation;
import io.cytenix.core.telemetry2.TimeSeries;

public final class FixChecker {

	public static boolean hasFix(TimeSeries fix) {
		GeoLocation location = fix.getGpsLocation();
		return location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
	}

}

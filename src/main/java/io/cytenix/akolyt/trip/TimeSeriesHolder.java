/*
 * Holds one TimeSeries in a final public field.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.core.telemetry2.TimeSeries;

public class TimeSeriesHolder {
    public final TimeSeries timeSeries;

    public TimeSeriesHolder(TimeSeries timeSeries) {
        this.timeSeries = timeSeries;
    }
}

/*
 * Immutable triple of a DrivingAnalyzer, a DrivingStatsSummary and a long timestamp as public
 * final fields; the constructor only assigns, so either reference may be null.
 */
package io.cytenix.akolyt.bus.model;

import io.cytenix.akolyt.livecoach.statistics.DrivingStatsSummary;
import io.cytenix.driving.DrivingAnalyzer;

public class StatsEntry {
    public final DrivingAnalyzer first;
    public final DrivingStatsSummary second;
    public final long timestamp;


    public StatsEntry(final DrivingAnalyzer first, final DrivingStatsSummary second, final long timestamp) {
        super();
        this.first = first;
        this.second = second;
        this.timestamp = timestamp;
    }

}

/*
 * Advances threshold events for one timestamp and its rev-range value.
 */
package io.cytenix.driving.gear.state;

public interface ThresholdEventsUpdater {

    ThresholdEvents update(ThresholdEvents thresholdEvents, long epochTimestamp, double maxRevRange);

}

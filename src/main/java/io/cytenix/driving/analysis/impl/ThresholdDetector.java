/*
 * Tracks events where a signal stays past a threshold. A crossing opens an event, and later
 * crossings extend it, passing along the larger of the new value and its peak. The event closes
 * once the signal has stayed back for longer than the hold time.
 */
package io.cytenix.driving.analysis.impl;

import io.cytenix.driving.gear.state.ThresholdEvents;
import io.cytenix.driving.gear.state.ThresholdEventsUpdater;

public class ThresholdDetector implements ThresholdEventsUpdater {
	private final double threshold;
	private final long holdMillis;
	private final boolean useAbs;
	private final boolean detectAbove;

	public ThresholdDetector(double threshold, long holdMillis, boolean useAbs, boolean above) {
		this.threshold = threshold;
		this.holdMillis = holdMillis;
		this.useAbs = useAbs;
		// With useAbs set, detection is always of the absolute value above the threshold, whatever
		// above says.
		this.detectAbove = useAbs || above;
	}

	@Override
	public ThresholdEvents update(ThresholdEvents events, long t, double v) {
		var thresholdEvents = events != null ? events : new ThresholdEvents();
		if (exceeds(v, threshold)) {
			var value = v;
			// An open event keeps its stored peak when the new value does not go beyond it.
			if (thresholdEvents.isLastEventOpen() && !exceeds(v, thresholdEvents.getLastEvent().getMaxValue())) {
				value = thresholdEvents.getLastEvent().getMaxValue();
			}
			thresholdEvents = !thresholdEvents.isLastEventOpen()
				? thresholdEvents.addEvent(t, value)
				: thresholdEvents.updateLastEvent(t, value);
		} else if (thresholdEvents.isLastEventOpen() && (t - thresholdEvents.getLastEvent().getEndTimestamp()) > holdMillis) {
			// With a 2000 ms hold and a last end at 5000, a sample at 7001 closes the event, while
			// one at 7000 leaves it open.
			thresholdEvents = thresholdEvents.closeLastEvent();
		}
		return thresholdEvents;
	}

	private boolean exceeds(double v, double threshold) {
		return crossesThreshold(effectiveValue(v), threshold);
	}

	private double effectiveValue(double v) {
		return useAbs ? Math.abs(v) : v;
	}

	private boolean crossesThreshold(double effective, double threshold) {
		return detectAbove ? effective > threshold : effective < threshold;
	}
}

/*
 * Counts upshifts and downshifts from the gear window and, for upshifts, how many came with a low
 * or a high recent maximum GSI, returning a new count object on each call.
 */
package io.cytenix.driving.analysis.impl;

import io.cytenix.driving.gear.state.EventCounts;
import io.cytenix.driving.gear.state.GearAndGsiWindow;
import io.cytenix.driving.gear.state.GearStateUpdater;

public class CountUpdater implements GearStateUpdater {
	private final double lowerLimit;
	private final double upperLimit;

	public CountUpdater(double lowerLimit, double upperLimit) {
		this.lowerLimit = lowerLimit;
		this.upperLimit = upperLimit;
	}

	@Override
	public EventCounts update(EventCounts gearState, GearAndGsiWindow gearAndGsiWindow, boolean isDisabled) {
		var state = gearState != null ? gearState : new EventCounts();
		var currentTime = gearAndGsiWindow.getCurrentTimestamp();
		var currentGear = gearAndGsiWindow.getCurrentEstimatedGear();
		var maxGsi = gearAndGsiWindow.getMaxGsiInRecentHistory();
		var lastGearTs = gearAndGsiWindow.getLastKnownGearTimestamp();
		var lastGear = gearAndGsiWindow.getLastKnownGear();
		var gearUp = state.getUpshiftCount();
		var gearDown = state.getDownshiftCount();
		var gsiQ = state.getLowGsiUpshiftCount();
		var gsiA = state.getHighGsiUpshiftCount();
		// Counts change only when not disabled and the last known gear was seen less than 3000 ms
		// ago; otherwise the old counts are copied unchanged.
		if (!isDisabled && (currentTime - lastGearTs < 3000)) {
			if (currentGear > lastGear) {
				gearUp++;
				// With limits 0.75 and 1.0, a maxGsi of 0.5 with a negative current GSI adds a low
				// count, and a maxGsi of 1.2 adds a high one.
				if (maxGsi < lowerLimit && gearAndGsiWindow.getCurrentGsi() < 0) gsiQ++;
				if (maxGsi > upperLimit) gsiA++;
			} else if (currentGear < lastGear) {
				gearDown++;
			}
		}
		return new EventCounts(gearUp, gearDown, gsiQ, gsiA);
	}
}

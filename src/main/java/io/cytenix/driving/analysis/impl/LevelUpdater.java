/*
 * Accumulates, per gear, the time spent in that gear and how much of it had the GSI above or below
 * its limits. Each update takes the time since the previous sample and adds it to the current
 * gear's bins. It returns a new IncorrectGearDuration stamped with the new time.
 */
package io.cytenix.driving.analysis.impl;

import io.cytenix.driving.gear.state.GearAndGsiWindow;
import io.cytenix.driving.gear.state.IncorrectGearDuration;
import io.cytenix.driving.gear.state.IncorrectGearDurationUpdater;
import io.cytenix.driving.gear.state.RevRangeStatus;

public class LevelUpdater implements IncorrectGearDurationUpdater {
	private final double upperLimit;
	private final double lowerLimit;

	public LevelUpdater(double upperLimit, double lowerLimit) {
		this.upperLimit = upperLimit;
		this.lowerLimit = lowerLimit;
	}

	@Override
	public IncorrectGearDuration update(IncorrectGearDuration incorrectGearDuration, GearAndGsiWindow gearState, boolean isDisabled, int numberOfGear) {
		// A null state is created sized for numberOfGear. When disabled, the state comes back
		// unchanged, so its timestamp does not advance and the skipped time lands on the next
		// enabled sample.
		var state = incorrectGearDuration == null ? new IncorrectGearDuration(numberOfGear) : incorrectGearDuration;
		if (isDisabled) return state;

		var t = gearState.getCurrentTimestamp();
		var currentGear = gearState.getCurrentEstimatedGear();
		var currentGsi = gearState.getCurrentGsi();
		// With limits 0.8 and -0.8, a GSI of 0.9 is TOO_LOW, -0.9 is TOO_HIGH and 0.3 is CORRECT.
		var status = currentGsi > upperLimit ? RevRangeStatus.TOO_LOW : (currentGsi < lowerLimit ? RevRangeStatus.TOO_HIGH : RevRangeStatus.CORRECT);

		return addElapsedToBin(state, t, currentGear, status);
	}

	protected IncorrectGearDuration addElapsedToBin(IncorrectGearDuration incorrectGearDuration, long t, int currentGear, RevRangeStatus gsiRangeLimitStatus) {
		var currentTimestamp = incorrectGearDuration.getLastTimestamp();
		long elapsedTime = 0;
		// A last timestamp of 0 marks a fresh state, so the first sample adds no time.
		if (currentTimestamp != 0) {
			elapsedTime = t - incorrectGearDuration.getLastTimestamp();
		}

		var gearDurations = incorrectGearDuration.getGearDurations().toArray(new Long[0]);
		var overRevvingGearDurations = incorrectGearDuration.getOverRevvingGearDurations().toArray(new Long[0]);
		var underRevvingGearDurations = incorrectGearDuration.getUnderRevvingGearDurations().toArray(new Long[0]);

		// Gears outside 1..numberOfGear, such as 0, add nothing, yet the returned state still
		// takes t as its timestamp.
		if (currentGear >= 1 && currentGear <= incorrectGearDuration.getNumberOfGear()) {
			gearDurations[currentGear - 1] += elapsedTime;
			// 범위 안에서, 회전 범위 상태에 따라 해당 기어의 시간을 누적합니다.
			if (gsiRangeLimitStatus.equals(RevRangeStatus.TOO_LOW)) {
				overRevvingGearDurations[currentGear - 1] += elapsedTime;
			} else if (gsiRangeLimitStatus.equals(RevRangeStatus.TOO_HIGH)) {
				underRevvingGearDurations[currentGear - 1] += elapsedTime;
			}
		}
		return new IncorrectGearDuration(incorrectGearDuration.getNumberOfGear(), t, gearDurations, overRevvingGearDurations, underRevvingGearDurations);
	}
}

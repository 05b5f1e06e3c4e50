/*
 * Adds up free-wheeling time into a new FreeWheelState per sample, counting only while the
 * estimated gear is 0 and speed exceeds 20.
 */
package io.cytenix.driving.analysis.impl;

import io.cytenix.driving.gear.state.FreeWheelState;
import io.cytenix.driving.gear.state.FuelTypeResolver;
import io.cytenix.driving.gear.state.GearAndGsiWindow;

public class StepAccumulator implements FuelTypeResolver {
	@Override
	public FreeWheelState resolve(FreeWheelState accumulator, GearAndGsiWindow gearState, boolean isDisabled, double speed) {
		var state = accumulator != null ? accumulator : new FreeWheelState();
		if (isDisabled) return state;
		var t = gearState.getCurrentTimestamp();
		var freeWheeling = gearState.getCurrentEstimatedGear() == 0 && speed > 20;
		return accumulate(state, t, freeWheeling);
	}

	protected FreeWheelState accumulate(FreeWheelState initial, long t, boolean freeWheeling) {
		// A sample older than the stored time is ignored, and a stored time of 0 means a first
		// sample, which adds nothing. With a last time of 1000 and t of 1500 while free-wheeling,
		// 500 is added.
		if (t < initial.getLastTimestamp()) return initial;
		long elapsed = initial.getLastTimestamp() != 0 ? (t - initial.getLastTimestamp()) : 0;
		long duration = freeWheeling ? initial.getFreeWheelDuration() + elapsed : initial.getFreeWheelDuration();
		return new FreeWheelState(t, duration);
	}
}

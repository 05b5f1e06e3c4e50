/*
 * Appends each gear and GSI sample to a window, creating one of the configured length when none
 * exists yet, and returns what addSample gives back.
 */
package io.cytenix.driving.analysis.impl;

import io.cytenix.driving.gear.state.GearAndGsiWindow;
import io.cytenix.driving.gear.state.GearWindowUpdater;

public class WindowStateUpdater implements GearWindowUpdater {
	private final int windowLength;

	public WindowStateUpdater(int windowLength) {
		this.windowLength = windowLength;
	}

	@Override
	public GearAndGsiWindow update(GearAndGsiWindow window, long t, int gear, double gsi) {
		var current = window != null ? window : new GearAndGsiWindow(windowLength);
		return current.addSample(t, gear, gsi);
	}
}

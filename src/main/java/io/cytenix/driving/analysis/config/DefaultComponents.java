/*
 * Builds one fixed set of gear-analysis collaborators with hard-coded limits and hands them out
 * through getters. Each new instance creates its own set, and every getter returns the same object
 * on each call.
 */
package io.cytenix.driving.analysis.config;

import io.cytenix.driving.analysis.impl.CountUpdater;
import io.cytenix.driving.analysis.impl.LevelUpdater;
import io.cytenix.driving.analysis.impl.StepAccumulator;
import io.cytenix.driving.analysis.impl.ThresholdDetector;
import io.cytenix.driving.analysis.impl.WindowStateUpdater;
import io.cytenix.driving.gear.state.FuelTypeResolver;
import io.cytenix.driving.gear.state.GearStateUpdater;
import io.cytenix.driving.gear.state.GearWindowUpdater;
import io.cytenix.driving.gear.state.IncorrectGearDurationUpdater;
import io.cytenix.driving.gear.state.ThresholdEventsUpdater;

public class DefaultComponents {
	private final FuelTypeResolver accumulator = new StepAccumulator();
	/**
	 * Constructor order is upper then lower, so a current GSI above 0.8 is binned as TOO_LOW and
	 * one below -0.8 as TOO_HIGH.
	 */
	private final IncorrectGearDurationUpdater levelUpdater = new LevelUpdater(0.8, -0.8);
	private final GearWindowUpdater stateInitializer = new WindowStateUpdater(3);
	/**
	 * Upshifts are classed with 0.75 as the low limit and 1.0 as the high limit on the recent
	 * maximum GSI.
	 */
	private final GearStateUpdater eventCounter = new CountUpdater(0.75, 1.0);
	/**
	 * All four detectors keep an event open until the value has stayed back for more than 2000 ms.
	 */
	private final ThresholdEventsUpdater upperDetector = new ThresholdDetector(0.25, 2000L, false, true);
	private final ThresholdEventsUpdater lowerDetector = new ThresholdDetector(-0.25, 2000L, false, false);
	private final ThresholdEventsUpdater absUpperDetector = new ThresholdDetector(0.35, 2000L, true, true);
	/**
	 * Because useAbs forces above-detection, this detector fires on an absolute value above 0.35,
	 * the same as the one before it, despite its false flag.
	 */
	private final ThresholdEventsUpdater absLowerDetector = new ThresholdDetector(0.35, 2000L, true, false);

	public FuelTypeResolver getAccumulator() {
		return accumulator;
	}

	public IncorrectGearDurationUpdater getLevelUpdater() {
		return levelUpdater;
	}

	public GearWindowUpdater getStateInitializer() {
		return stateInitializer;
	}

	public GearStateUpdater getEventCounter() {
		return eventCounter;
	}

	public ThresholdEventsUpdater getUpperDetector() {
		return upperDetector;
	}

	public ThresholdEventsUpdater getLowerDetector() {
		return lowerDetector;
	}

	public ThresholdEventsUpdater getAbsUpperDetector() {
		return absUpperDetector;
	}

	public ThresholdEventsUpdater getAbsLowerDetector() {
		return absLowerDetector;
	}
}

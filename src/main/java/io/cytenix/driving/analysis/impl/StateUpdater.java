/*
 * Advances one gear-analysis state per input sample. On the position branch it runs the gear
 * window, free-wheel, gear-duration and shift-count updaters; on the sensor branch it runs four
 * threshold detectors. Every part is then packed into a new GearAnalysis. Callers pass each result
 * back as prev on the next call, and a null prev starts a state at the sample's timestamp. Any
 * part whose branch does not run is carried over from prev.
 */
package io.cytenix.driving.analysis.impl;

import io.cytenix.driving.analysis.config.DefaultComponents;
import io.cytenix.driving.gear.state.EventCounts;
import io.cytenix.driving.gear.state.FreeWheelState;
import io.cytenix.driving.gear.state.FuelTypeResolver;
import io.cytenix.driving.gear.state.GearAnalysis;
import io.cytenix.driving.gear.state.GearAndGsiWindow;
import io.cytenix.driving.gear.state.GearSampleSnapshot;
import io.cytenix.driving.gear.state.GearStateUpdater;
import io.cytenix.driving.gear.state.GearWindowUpdater;
import io.cytenix.driving.gear.state.IncorrectGearDuration;
import io.cytenix.driving.gear.state.IncorrectGearDurationUpdater;
import io.cytenix.driving.gear.state.ThresholdEvents;
import io.cytenix.driving.gear.state.ThresholdEventsUpdater;
import io.cytenix.motion.types.TransmissionType;

public class StateUpdater {
	private final boolean enabled;
	private final boolean manual;
	private final int maxBins;
	private final FuelTypeResolver accumulator;
	private final IncorrectGearDurationUpdater levelUpdater;
	private final GearWindowUpdater windowUpdater;
	private final GearStateUpdater eventCounter;
	private final ThresholdEventsUpdater upperDetector;
	private final ThresholdEventsUpdater lowerDetector;
	private final ThresholdEventsUpdater absUpperDetector;
	private final ThresholdEventsUpdater absLowerDetector;

	/**
	 * A null enabled flag counts as disabled and a null transmission type as not manual; the
	 * collaborators come from a fresh DefaultComponents.
	 */
	public StateUpdater(Boolean enabled, TransmissionType type, int maxBins) {
		DefaultComponents components = new DefaultComponents();
		this.enabled = enabled != null && enabled.booleanValue();
		this.manual = (type != null) && type.equals(TransmissionType.MANUAL);
		this.maxBins = maxBins;
		this.accumulator = components.getAccumulator();
		this.levelUpdater = components.getLevelUpdater();
		this.windowUpdater = components.getStateInitializer();
		this.eventCounter = components.getEventCounter();
		this.upperDetector = components.getUpperDetector();
		this.lowerDetector = components.getLowerDetector();
		this.absUpperDetector = components.getAbsUpperDetector();
		this.absLowerDetector = components.getAbsLowerDetector();
	}

	public GearAnalysis advance(GearAnalysis prev, GearSampleSnapshot window) {
		long t = window.getTimestamp();
		var state = prev != null ? prev : new GearAnalysis(t, enabled, manual);
		var gsiWindow = state.getGearWindow();
		var deceleration = state.getFreeWheelState();
		var levelRange = state.getIncorrectGearDuration();
		var gsiStats = state.getGearState();
		var overRev = state.getOverRevEvents();
		var underRev = state.getUnderRevEvents();
		var absOverRev = state.getGearChangeEvents();
		var absUnderRev = state.getStallEvents();

		// Without a GPS fix, or when disabled, the window and the three parts derived from it keep
		// their previous values.
		if (window.hasGpsFix() && enabled) {
			// The moving flag is passed to the updaters as their disabled argument.
			var disabled = window.isMoving();
			var currentGsi = window.getCourse();
			// The gear is clamped to maxBins, so with maxBins 6 a reading of 8 becomes 6 and never
			// exceeds the bin count handed to the level updater.
			var gear = window.getGpsQuality() > maxBins ? maxBins : window.getGpsQuality();
			var speed = window.getOptionalSpeed();
			// The window must be updated first, since the next three updaters read the new sample
			// from it.
			gsiWindow = windowUpdater.update(gsiWindow, t, gear, currentGsi);
			deceleration = accumulator.resolve(deceleration, gsiWindow, disabled, speed);
			levelRange = levelUpdater.update(levelRange, gsiWindow, disabled, maxBins);
			gsiStats = eventCounter.update(gsiStats, gsiWindow, disabled);
		}

		// The detectors run on their own condition and do not depend on the enabled flag.
		if (window.hasSensorReadings() && window.isReady()) {
			var rrpm = window.getFusedX();
			var gsi = window.getFusedY();
			var acceleration = window.getFusedZ();
			overRev = upperDetector.update(overRev, t, rrpm);
			underRev = lowerDetector.update(underRev, t, rrpm);
			absOverRev = absUpperDetector.update(absOverRev, t, gsi);
			absUnderRev = absLowerDetector.update(absUnderRev, t, acceleration);
		}

		// gapMs is measured from the state's stored timestamp, which buildState keeps from the
		// first call; a start of 1000 and a t of 4000 give 3000.
		return buildState(state, t - state.getTimestamp(),
			window.getReferenceDistance(), window.getAccelerationDistance(),
			window.getTurningDistance(), window.getImpactDistance(),
			gsiWindow, deceleration, levelRange, gsiStats,
			overRev, underRev, absOverRev, absUnderRev);
	}

	private GearAnalysis buildState(GearAnalysis prev, long gapMs,
		double metricB, double metricC,
		double metricD, double metricE,
		GearAndGsiWindow gsiWindow, FreeWheelState deceleration,
		IncorrectGearDuration levelRange, EventCounts gsiStats,
		ThresholdEvents overRev, ThresholdEvents underRev,
		ThresholdEvents absOverRev, ThresholdEvents absUnderRev) {
		// The timestamp and active flag come from prev unchanged, while the enabled flag is taken
		// from this updater.
		return new GearAnalysis(prev.getTimestamp(), enabled, prev.isActive(), gapMs,
			metricB, metricC, metricD, metricE, gsiWindow, deceleration, levelRange, gsiStats,
			overRev, underRev, absOverRev, absUnderRev);
	}
}

/*
 * Feeds TripTracker made-up dongle samples for a five-gear manual petrol car and reads the
 * GearAnalysis snapshot it keeps. The test builds the gears from RATIOS and starts the tracker
 * with them. accelerate then emits time series whose rpm comes from the speed and the chosen
 * gear's ratio, so the samples match that gear. One snapshot is taken after first gear and one
 * after second, to check the shift counts and the revving time per gear.
 */
package io.cytenix.akolyt.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.core.JsonConverter;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.driving.gear.state.GearAnalysis;
import io.cytenix.dto.CarGearDTO;
import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.GearboxTypeDTO;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gear statistics a trip is saved with, as TripTracker gathers them from the dongle's samples
 * (manual petrol car, gears of 8 to 35 km/h per 1000 rpm).
 */
@RunWith(RobolectricTestRunner.class)
public class TripTrackerTest {
    /**
     * Kilometres per hour at 1000 rpm for gears 1 to 5, indexed by gear id minus one; rpm = speed
     * / ratio × 1000.
     */
    private static final float[] RATIOS = {8f, 14f, 21f, 28f, 35f};
    /**
     * Sample clock in milliseconds, kept across accelerate calls so timestamps rise by one second
     * from one sample to the next, even across a gear change.
     */
    private long time = 1_000_000L;

    @Test
    public void revvingUpToAnUpshiftCountsItLateAndTheRevvingTimePerGear() {
        SharedPreferencesStore preferences = new SharedPreferencesStore(new JsonConverter(),
                PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()));
        // The distance listener ignores what it receives; only the snapshot is checked.
        TripTracker tracker = new TripTracker(preferences, distances -> { }, BusFacade.INSTANCE, new ComputeTripFactory());
        List<CarGearDTO> gears = new ArrayList<>();
        for (int i = 0; i < RATIOS.length; i++) {
            CarGearDTO gear = new CarGearDTO();
            // Gear ids start at 1, matching the gear argument of accelerate.
            gear.setGearId(i + 1);
            gear.setV1000(RATIOS[i]);
            gears.add(gear);
        }
        tracker.start(new TripParameters(null, GearboxTypeDTO.MANUAL, EngineTypeDTO.GASOLINE, gears, null));

        // 1st from 10 to 35 km/h (up to 4375 rpm), then 2nd from 35 to 55 km/h (up to 3929 rpm).
        accelerate(tracker, 1, 10f, 35f);
        GearAnalysis firstGear = tracker.getLastSnapshot();
        // First gear alone has produced no upshift yet.
        assertEquals(0, firstGear.getGearStateNumber());
        accelerate(tracker, 2, 35f, 55f);
        GearAnalysis analysis = tracker.getLastSnapshot();

        assertEquals("upshifts", 1, analysis.getGearStateNumber());
        // The shift happened after first gear reached 4375 rpm, and it is counted as late.
        assertEquals("late upshifts", 1, analysis.getHighGearStateCount());
        assertEquals("early upshifts", 0, analysis.getLowGearStateCount());
        assertTrue(analysis.getOverRevvingGearDurations().toString(),
                analysis.getOverRevvingGearDurations().get(0) > 0 && analysis.getOverRevvingGearDurations().get(1) > 0);
        // Index 1 is second gear, which spent no time under-revving.
        assertEquals(0L, (long) analysis.getUnderRevvingGearDurations().get(1));
    }

    /** Eight samples a second apart, speed rising evenly, at 60 % engine load. */
    private void accelerate(TripTracker tracker, int gear, float from, float to) {
        for (int second = 0; second < 8; second++) {
            // second runs 0 to 7, so the speed climbs in seven equal steps and reaches to exactly
            // on the last sample; 10 to 35 km/h goes up by about 3.57 km/h a step.
            float speed = from + (to - from) * second / 7f;
            // time is incremented before use, so the first sample is stamped 1_001_000 ms. rpm =
            // speed / ratio × 1000: 35 km/h in first gear is 35 / 8 × 1000 = 4375.
            tracker.onTimeSeries(new TimeSeries(new Date(time += 1000), speed / RATIOS[gear - 1] * 1000f, 60f, null,
                    speed, null, null, null, null, null));
        }
    }
}

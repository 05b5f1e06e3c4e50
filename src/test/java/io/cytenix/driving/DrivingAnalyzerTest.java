package io.cytenix.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.cytenix.motion.types.CarGear;
import io.cytenix.motion.types.FuelType;
import io.cytenix.motion.types.TransmissionType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * The figures a trip is saved with, from DrivingAnalyzer fed as TripTracker feeds it: engine load
 * and rpm in the heading and GPS-speed slots, the speed in km/h in the accuracy slot.
 */
public class DrivingAnalyzerTest {

    @Test
    public void aSteadyDriveScoresItsDrivingPointsPlusTheBonusOfEachReward() {
        final List<Reward> rewards = new ArrayList<>();
        DrivingAnalyzer analyzer = analyzer(rewards);

        // 200 s at 40 km/h in 3rd (1905 rpm) with the engine at half load.
        for (int second = 0; second < 200; second++) {
            analyzer.update(1_000_000L + second * 1000L, 50f, 1905f, 40f, null, null, null, null, null, null);
        }

        int constantSpeed = count(rewards, RewardType.CONSTANTSPEED);
        int bestGear = count(rewards, RewardType.BESTGEAR);
        assertTrue(rewards.toString(), constantSpeed > 0 && bestGear > 0 && constantSpeed + bestGear == rewards.size());
        // 199 s of 40 km/h.
        assertEquals(2211.1f, analyzer.getReferenceDistance(), 0.1f);
        // Bonus: 25 a constant-speed reward, 50 a best-gear one; the score adds the driving points.
        assertEquals(25f * constantSpeed + 50f * bestGear, analyzer.getAccelerationScore(), 0.001f);
        assertTrue(analyzer.getTurningScore() > 0f);
        assertEquals(analyzer.getTurningScore() + analyzer.getAccelerationScore(), analyzer.getBrakingScore(), 0.001f);
        assertEquals(3, analyzer.getSegment());
    }

    @Test
    public void aSteadyDriveInTooHighAGearStillScoresDrivingPoints() {
        DrivingAnalyzer analyzer = analyzer(new ArrayList<Reward>());

        // 200 s at 40 km/h in 5th (1200 rpm) with the engine at half load.
        for (int second = 0; second < 200; second++) {
            analyzer.update(1_000_000L + second * 1000L, 50f, 1200f, 40f, null, null, null, null, null, null);
        }

        assertTrue(analyzer.getTurningScore() > 0f);
    }

    private static DrivingAnalyzer analyzer(final List<Reward> rewards) {
        return new DrivingAnalyzer(new DrivingAnalyzer.Listener() {
            @Override public void onSample(TripDistances distances) { }
            @Override public void onEvent(Reward event) { rewards.add(event); }
            @Override public void onAxisAcceleration(float x, float y) { }
            @Override public void onFrameEnd() { }
        }, TransmissionType.MANUAL, FuelType.GASOLINE, null,
                Arrays.asList(new CarGear(1, 8f), new CarGear(2, 14f), new CarGear(3, 21f), new CarGear(4, 28f), new CarGear(5, 35f)),
                null, null, null, true);
    }

    private static int count(List<Reward> rewards, RewardType type) {
        int count = 0;
        for (Reward reward : rewards) {
            if (reward.getType() == type) {
                count++;
            }
        }
        return count;
    }
}

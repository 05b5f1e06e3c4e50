package io.cytenix.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import io.cytenix.motion.types.CarGear;
import io.cytenix.motion.types.FuelType;
import io.cytenix.motion.types.TransmissionType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/**
 * Gear advice of a manual petrol car with five gears (8 to 35 km/h per 1000 rpm), after 20 s at
 * one speed and a light pedal.
 */
public class ShiftAdvisorTest {
    private static final List<CarGear> GEARS = Arrays.asList(new CarGear(1, 8f), new CarGear(2, 14f),
            new CarGear(3, 21f), new CarGear(4, 28f), new CarGear(5, 35f));

    @Test
    public void adviceMovesTheEngineBackIntoItsRevRange() {
        // 1st at 50 km/h runs 6250 rpm: up two gears.
        assertAdvice(GEARS, 1, 50f, 1, 3);
        // 5th at 35 km/h lugs at 1000 rpm: down two gears.
        assertAdvice(GEARS, 5, 35f, 5, 3);
        // 3rd at 50 km/h (2381 rpm) is in range: stay.
        assertAdvice(GEARS, 3, 50f, 3, 3);
        // The same gearbox listed highest gear first.
        List<CarGear> descending = new ArrayList<>(GEARS);
        Collections.reverse(descending);
        assertAdvice(descending, 3, 50f, 3, 3);
    }

    @Test
    public void anElectricCarIsNotAdvisedToShift() {
        ShiftAdvisor advisor = new ShiftAdvisor(TransmissionType.MANUAL, FuelType.ELECTRIC, null, GEARS);
        // 1st at 50 km/h, which a petrol car is told to leave.
        for (int second = 0; second < 20; second++) {
            advisor.update(6250f, 50f, 1000L + second * 1000L, 20f, 0f);
        }
        assertEquals(1, advisor.getRecommendedGear());
    }

    @Test
    public void withoutUsableGearDataThereIsNoAdvice() {
        assertAdvice(Collections.<CarGear>emptyList(), 0, 50f, -1, -1);
        // Two gears at exactly 12 and 28 are the server's placeholders, not the car's.
        List<CarGear> placeholders = Arrays.asList(new CarGear(1, 12f), new CarGear(2, 28f));
        assertAdvice(placeholders, 1, 50f, -1, -1);
        assertFalse(new ShiftAdvisor(TransmissionType.MANUAL, FuelType.GASOLINE, null, placeholders).hasEnoughGears());
    }

    private static void assertAdvice(List<CarGear> gears, int engaged, float speed, int detected, int advised) {
        ShiftAdvisor advisor = new ShiftAdvisor(TransmissionType.MANUAL, FuelType.GASOLINE, null, gears);
        float rpm = engaged > 0 ? speed / gears.get(engaged - 1).getSpeedAt1000Rpm() * 1000f : 3000f;
        for (int second = 0; second < 20; second++) {
            advisor.update(rpm, speed, 1000L + second * 1000L, 20f, 0f);
        }
        assertEquals("detected gear", detected, advisor.getCurrentGear());
        assertEquals("advised gear", advised, advisor.getRecommendedGear());
    }
}

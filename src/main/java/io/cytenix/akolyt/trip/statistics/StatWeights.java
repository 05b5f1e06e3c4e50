/*
 * Turns one speed into a score for each statistic. The speed given to the constructor selects one
 * of four weight tables by band. scoreFor multiplies the selected table's weight for the requested
 * StatType by that speed and rounds to the nearest int. The tables are built per instance and only
 * read afterwards.
 */
package io.cytenix.akolyt.trip.statistics;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

// Weights per stat type. The weight table is picked by the range the value falls into,
// and the score is the weight multiplied by that value, rounded.
public final class StatWeights {
    /**
     * The only input to every score. A negative speed or NaN matches none of the band tests in
     * scoreFor, so it takes the top table.
     */
    private final float speed;
    /**
     * Low band, from 0 up to but not including 10. Each of the four tables lists all eleven
     * StatType values.
     */
    private final Map<StatType, Double> lowSpeedWeights = MapsKt.mapOf(
            TuplesKt.to(StatType.FREE_RIDE_DISTANCE, 0.201),
            TuplesKt.to(StatType.FREE_WHEEL_DURATION, 3.73),
            TuplesKt.to(StatType.CONSTANT_SPEED_DISTANCE, 0.196),
            TuplesKt.to(StatType.EXCESSIVE_BRAKING_COUNT, 1.31),
            TuplesKt.to(StatType.EXCESSIVE_ACCELERATION_COUNT, 0.63),
            TuplesKt.to(StatType.EXCESSIVE_CORNERING_COUNT, 0.84),
            TuplesKt.to(StatType.BEST_GEAR_DISTANCE, 0.496),
            TuplesKt.to(StatType.EARLY_SHIFT_UP_COUNT, 2.0),
            TuplesKt.to(StatType.LATE_SHIFT_UP_COUNT, 1.88),
            TuplesKt.to(StatType.OVER_REVVING_DURATION, 12.48),
            TuplesKt.to(StatType.UNDER_REVVING_DURATION, 9.62));

    /**
     * Medium band, from 10 up to but not including 35.
     */
    private final Map<StatType, Double> mediumSpeedWeights = MapsKt.mapOf(
            TuplesKt.to(StatType.FREE_RIDE_DISTANCE, 0.191),
            TuplesKt.to(StatType.FREE_WHEEL_DURATION, 2.69),
            TuplesKt.to(StatType.CONSTANT_SPEED_DISTANCE, 0.234),
            TuplesKt.to(StatType.EXCESSIVE_BRAKING_COUNT, 0.46),
            TuplesKt.to(StatType.EXCESSIVE_ACCELERATION_COUNT, 0.25),
            TuplesKt.to(StatType.EXCESSIVE_CORNERING_COUNT, 0.39),
            TuplesKt.to(StatType.BEST_GEAR_DISTANCE, 0.653),
            TuplesKt.to(StatType.EARLY_SHIFT_UP_COUNT, 0.81),
            TuplesKt.to(StatType.LATE_SHIFT_UP_COUNT, 0.92),
            TuplesKt.to(StatType.OVER_REVVING_DURATION, 7.44),
            TuplesKt.to(StatType.UNDER_REVVING_DURATION, 4.2));

    /**
     * High band, from 35 up to but not including 100.
     */
    private final Map<StatType, Double> highSpeedWeights = MapsKt.mapOf(
            TuplesKt.to(StatType.FREE_RIDE_DISTANCE, 0.146),
            TuplesKt.to(StatType.FREE_WHEEL_DURATION, 1.78),
            TuplesKt.to(StatType.CONSTANT_SPEED_DISTANCE, 0.316),
            TuplesKt.to(StatType.EXCESSIVE_BRAKING_COUNT, 0.21),
            TuplesKt.to(StatType.EXCESSIVE_ACCELERATION_COUNT, 0.11),
            TuplesKt.to(StatType.EXCESSIVE_CORNERING_COUNT, 0.2),
            TuplesKt.to(StatType.BEST_GEAR_DISTANCE, 0.787),
            TuplesKt.to(StatType.EARLY_SHIFT_UP_COUNT, 0.41),
            TuplesKt.to(StatType.LATE_SHIFT_UP_COUNT, 0.45),
            TuplesKt.to(StatType.OVER_REVVING_DURATION, 4.57),
            TuplesKt.to(StatType.UNDER_REVVING_DURATION, 1.89));

    // used for 100 and above, and for anything outside the other ranges
    private final Map<StatType, Double> topSpeedWeights = MapsKt.mapOf(
            TuplesKt.to(StatType.FREE_RIDE_DISTANCE, 0.104),
            TuplesKt.to(StatType.FREE_WHEEL_DURATION, 1.01),
            TuplesKt.to(StatType.CONSTANT_SPEED_DISTANCE, 0.442),
            TuplesKt.to(StatType.EXCESSIVE_BRAKING_COUNT, 0.09),
            TuplesKt.to(StatType.EXCESSIVE_ACCELERATION_COUNT, 0.05),
            TuplesKt.to(StatType.EXCESSIVE_CORNERING_COUNT, 0.08),
            TuplesKt.to(StatType.BEST_GEAR_DISTANCE, 0.891),
            TuplesKt.to(StatType.EARLY_SHIFT_UP_COUNT, 0.14),
            TuplesKt.to(StatType.LATE_SHIFT_UP_COUNT, 0.22),
            TuplesKt.to(StatType.OVER_REVVING_DURATION, 2.55),
            TuplesKt.to(StatType.UNDER_REVVING_DURATION, 0.92));

    public StatWeights(float speed) {
        this.speed = speed;
    }

    /**
     * Lower bounds are inclusive and upper bounds exclusive, so a speed of exactly 10 uses the
     * medium table. With speed 20 and FREE_RIDE_DISTANCE the result is 0.191 × 20 = 3.82, which
     * rounds to 4.
     */
    public final int scoreFor(StatType statType) {
        Intrinsics.checkParameterIsNotNull(statType, "statType");

        if (this.speed >= 0 && this.speed < 10) {
            return this.scoreWith(statType, lowSpeedWeights);
        } else if (this.speed >= 10 && this.speed < 35) {
            return this.scoreWith(statType, mediumSpeedWeights);
        } else if (this.speed >= 35 && this.speed < 100) {
            return this.scoreWith(statType, highSpeedWeights);
        } else
            return this.scoreWith(statType, topSpeedWeights);
    }

    private int scoreWith(StatType statType, Map<StatType, Double> weights) {
        // Lookup by enum key. The result is null only if a table lacked the requested type.
        Double weight = weights.get(statType);
        // The float speed widens to double and Math.round rounds halves up, returning a long that
        // is cast to int. Speed 5 with OVER_REVVING_DURATION gives 12.48 × 5 = 62.4, which becomes
        // 62. Speed −3 takes the top table: FREE_RIDE_DISTANCE gives −0.312, which becomes 0.
        return weight != null
                ? (int) Math.round(weight * this.speed)
                : 0;
    }
}

/*
 * Applies freshly computed trip results to a stored LocalTripEntity and serves as the first map
 * step in createUnsyncedTrip. The constructor captures the scores, distances, duration, nickname
 * and an optional GearAnalysis. apply returns a copy of the given entity with these values rather
 * than changing the entity it receives. Gear counts and the three duration strings come from the
 * GearAnalysis, or become 0 and empty strings when it is null.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.core.persistence.room.LocalTripEntity;
import io.cytenix.driving.gear.state.GearAnalysis;
import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.List;

final class TripUpdateFunction<T, R> implements Function<T, R> {
    final float averageEfficiency;
    final long duration;
    final float appropriateGearDistance;
    final float freeRideDistance;
    final float constantSpeedDistance;
    final int score;
    final int bonusScore;
    final int drivingScore;
    final float totalDistance;
    final GearAnalysis gearAnalysis;
    final String nickname;

    /**
     * RxJava calls this untyped entry point. The cast throws ClassCastException if the upstream
     * emits anything but a LocalTripEntity.
     */
    @Override
    public Object apply(Object obj) throws IOException {
        return applyTripUpdate((LocalTripEntity)obj);
    }

    /**
     * Primitives are boxed here because the entity copy takes nullable values. Boxes made from
     * primitives are never null.
     */
    public final LocalTripEntity applyTripUpdate(LocalTripEntity it) throws IOException {
        Intrinsics.checkParameterIsNotNull(it, "it");

        Float averageEfficiencyValue = this.averageEfficiency;
        Long durationValue = this.duration;
        Float appropriateGearDistanceValue = this.appropriateGearDistance;
        Float freeRideDistanceValue = this.freeRideDistance;
        Float constantSpeedDistanceValue = this.constantSpeedDistance;
        Integer scoreValue = this.score;
        Integer bonusScoreValue = this.bonusScore;
        Integer drivingScoreValue = this.drivingScore;
        Float totalDistanceValue = this.totalDistance;
        // With no GearAnalysis, every count and the free-wheel duration fall back to 0 instead of
        // failing.
        int gearShiftUpsCount = this.gearAnalysis != null ? this.gearAnalysis.getGearStateNumber() : 0;
        int earlyGearShiftUpsCount = this.gearAnalysis != null ? this.gearAnalysis.getLowGearStateCount() : 0;
        int lateGearShiftUpsCount = this.gearAnalysis != null ? this.gearAnalysis.getHighGearStateCount() : 0;
        int excessiveAccelerationsCount = this.gearAnalysis != null ? this.gearAnalysis.getOverRevEventCount() : 0;
        int excessiveBrakingCount = this.gearAnalysis != null ? this.gearAnalysis.getUnderRevEventCount() : 0;
        int excessiveBumpingCount = this.gearAnalysis != null ? this.gearAnalysis.getStallEventCount() : 0;
        int excessiveCorneringCount = this.gearAnalysis != null ? this.gearAnalysis.getGearChangeEventCount() : 0;
        long freeWheelDuration = this.gearAnalysis != null ? this.gearAnalysis.getFreeWheelDuration() : 0L;

        List<Long> gearDurationList;
        String gearDurations;
        // Joins with "," and no prefix, postfix or limit, so [1200, 3400] becomes "1200,3400". An
        // empty or missing list gives "", which parseIds in LocalTripRepository reads back as an
        // empty list.
        if (this.gearAnalysis == null || (gearDurationList = this.gearAnalysis.getGearDurations()) == null
                || (gearDurations = CollectionsKt.joinToString((Iterable) gearDurationList, (CharSequence) ",", "", "", -1, "...", null)) == null) {
            gearDurations = "";
        }

        List<Long> underRevvingDurationList;
        String underRevvingDurations;
        // Uses the same format as the gear durations, so the under- and over-revving strings also
        // read back through parseIds.
        if (this.gearAnalysis == null || (underRevvingDurationList = this.gearAnalysis.getUnderRevvingGearDurations()) == null
                || (underRevvingDurations = CollectionsKt.joinToString((Iterable) underRevvingDurationList, (CharSequence) ",", "", "", -1, "...", null)) == null) {
            underRevvingDurations = "";
        }

        List<Long> overRevvingDurationList;
        String overRevvingDurations;
        if (this.gearAnalysis == null || (overRevvingDurationList = this.gearAnalysis.getOverRevvingGearDurations()) == null
                || (overRevvingDurations = CollectionsKt.joinToString((Iterable) overRevvingDurationList, (CharSequence) ",", "", "", -1, "...", null)) == null) {
            overRevvingDurations = "";
        }

        // Arguments selected by the mask keep the entity's current values
        return LocalTripEntity.copy$default(it, null, 0L, 0, 0, 0, true, averageEfficiencyValue, durationValue,
                totalDistanceValue, freeRideDistanceValue, appropriateGearDistanceValue, constantSpeedDistanceValue,
                scoreValue, drivingScoreValue, bonusScoreValue, null, null, gearShiftUpsCount, earlyGearShiftUpsCount,
                lateGearShiftUpsCount, excessiveAccelerationsCount, excessiveBrakingCount, excessiveBumpingCount,
                excessiveCorneringCount, freeWheelDuration, gearDurations, underRevvingDurations, overRevvingDurations,
                null, this.nickname, 268533791, null);
    }

    /**
     * Only stores the arguments, and nothing is read or written until apply runs. gearAnalysis and
     * nickname are not checked for null.
     */
    TripUpdateFunction(float averageEfficiency, long duration, float appropriateGearDistance, float freeRideDistance, float constantSpeedDistance, int score, int bonusScore, int drivingScore, float totalDistance, GearAnalysis gearAnalysis, String nickname) {
        this.averageEfficiency = averageEfficiency;
        this.duration = duration;
        this.appropriateGearDistance = appropriateGearDistance;
        this.freeRideDistance = freeRideDistance;
        this.constantSpeedDistance = constantSpeedDistance;
        this.score = score;
        this.bonusScore = bonusScore;
        this.drivingScore = drivingScore;
        this.totalDistance = totalDistance;
        this.gearAnalysis = gearAnalysis;
        this.nickname = nickname;
    }
}

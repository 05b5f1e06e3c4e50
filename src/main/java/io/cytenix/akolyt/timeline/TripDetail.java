/*
 * Immutable record of one trip's scores, distances, event counts, gear and revving durations and
 * sync state, built by TripDetailMapper from either source of trips. The constructor rejects a
 * null start date and null lists, then derives the end date from start and duration. equals and
 * hashCode cover every constructor field and no other value, so two details from the same trip
 * data compare equal whichever path built them, and the same holds in hash-based collections.
 * toString prints the same fields for logging.
 */
package io.cytenix.akolyt.timeline;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.List;

public final class TripDetail {
    /**
     * Trip key; compared first in equals and folded from both 32-bit halves into the hash.
     */
    private final long id;
    /**
     * Boxed and may be null, like userId and deviceId; equals compares these with
     * Intrinsics.areEqual and hashCode uses 0 for null.
     */
    private final Integer carId;
    private final Integer userId;
    private final Integer deviceId;
    /**
     * Score and the other fields with no getter below are still part of equals, hashCode and
     * toString.
     */
    private final int score;
    private final int bonusScore;
    private final int drivingScore;
    /**
     * Added as milliseconds to startDate to derive endDate, so it must be in the same unit as
     * Date.getTime.
     */
    private final long duration;
    /**
     * Floats like this one are compared with Float.compare in equals and hashed by their bit
     * pattern.
     */
    private final float totalDistance;
    /**
     * Never null once built, because the constructor checks it.
     */
    private final Date startDate;
    private final float averageEfficiency;
    private final float freeRideDistance;
    private final float appropriateGearDistance;
    private final float constantSpeedDistance;
    private final int shiftUpsCount;
    private final int earlyGearShiftUpsCount;
    private final int lateGearShiftUpsCount;
    private final int excessiveAccelerationsCount;
    private final int excessiveBrakingCount;
    private final int excessiveBumpingCount;
    private final int excessiveCorneringCount;
    private final long freeWheelDuration;
    /**
     * These three lists are stored as the very objects passed in, so later edits to them show
     * through this record and change its equals and hashCode.
     */
    private final List<Long> gearDurations;
    private final List<Long> underRevvingDurations;
    private final List<Long> overRevvingDurations;
    private final boolean locationHidden;
    /**
     * May be null; hashed as 0 then and compared null-safely.
     */
    private final String nickname;
    /**
     * True when built from the local event repository and false when built from the unsynced trip
     * repository.
     */
    private final boolean synced;
    /**
     * Derived in the constructor and left out of equals, hashCode and toString; it cannot disagree
     * when startDate and duration match.
     */
    private final Date endDate;

    public final long getId() {
        return id;
    }

    public final Integer getCarId() {
        return carId;
    }

    public final Integer getUserId() {
        return userId;
    }

    public final Integer getDeviceId() {
        return deviceId;
    }

    public final long getDuration() {
        return duration;
    }

    public final float getTotalDistance() {
        return totalDistance;
    }

    public final Date getStartDate() {
        return startDate;
    }

    public final float getAverageEfficiency() {
        return averageEfficiency;
    }

    public final float getFreeRideDistance() {
        return freeRideDistance;
    }

    public final float getAppropriateGearDistance() {
        return appropriateGearDistance;
    }

    public final float getConstantSpeedDistance() {
        return constantSpeedDistance;
    }

    public final int getEarlyGearShiftUpsCount() {
        return earlyGearShiftUpsCount;
    }

    public final int getLateGearShiftUpsCount() {
        return lateGearShiftUpsCount;
    }

    public final int getExcessiveAccelerationsCount() {
        return excessiveAccelerationsCount;
    }

    public final int getExcessiveBrakingCount() {
        return excessiveBrakingCount;
    }

    public final int getExcessiveCorneringCount() {
        return excessiveCorneringCount;
    }

    public final long getFreeWheelDuration() {
        return freeWheelDuration;
    }

    public final List<Long> getUnderRevvingDurations() {
        return underRevvingDurations;
    }

    public final List<Long> getOverRevvingDurations() {
        return overRevvingDurations;
    }

    public final boolean isLocationHidden() {
        return locationHidden;
    }

    public final String getNickname() {
        return nickname;
    }

    public final boolean isSynced() {
        return synced;
    }

    public final Date getEndDate() {
        return endDate;
    }

    public TripDetail(long id, Integer carId, Integer userId, Integer deviceId, int score, int bonusScore, int drivingScore, long duration, float totalDistance, Date startDate, float averageEfficiency, float freeRideDistance, float appropriateGearDistance, float constantSpeedDistance, int shiftUpsCount, int earlyGearShiftUpsCount, int lateGearShiftUpsCount, int excessiveAccelerationsCount, int excessiveBrakingCount, int excessiveBumpingCount, int excessiveCorneringCount, long freeWheelDuration, List<Long> gearDurations, List<Long> underRevvingDurations, List<Long> overRevvingDurations, boolean locationHidden, String nickname, boolean synced) {
        // Each check throws before any field is set if its argument is null; nickname and the
        // boxed ids are allowed to be null.
        Intrinsics.checkParameterIsNotNull(startDate, "startDate");
        Intrinsics.checkParameterIsNotNull(gearDurations, "gearDurations");
        Intrinsics.checkParameterIsNotNull(underRevvingDurations, "underRevvingDurations");
        Intrinsics.checkParameterIsNotNull(overRevvingDurations, "overRevvingDurations");
        this.id = id;
        this.carId = carId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.score = score;
        this.bonusScore = bonusScore;
        this.drivingScore = drivingScore;
        this.duration = duration;
        this.totalDistance = totalDistance;
        this.startDate = startDate;
        this.averageEfficiency = averageEfficiency;
        this.freeRideDistance = freeRideDistance;
        this.appropriateGearDistance = appropriateGearDistance;
        this.constantSpeedDistance = constantSpeedDistance;
        this.shiftUpsCount = shiftUpsCount;
        this.earlyGearShiftUpsCount = earlyGearShiftUpsCount;
        this.lateGearShiftUpsCount = lateGearShiftUpsCount;
        this.excessiveAccelerationsCount = excessiveAccelerationsCount;
        this.excessiveBrakingCount = excessiveBrakingCount;
        this.excessiveBumpingCount = excessiveBumpingCount;
        this.excessiveCorneringCount = excessiveCorneringCount;
        this.freeWheelDuration = freeWheelDuration;
        this.gearDurations = gearDurations;
        this.underRevvingDurations = underRevvingDurations;
        this.overRevvingDurations = overRevvingDurations;
        this.locationHidden = locationHidden;
        this.nickname = nickname;
        this.synced = synced;
        // For example, a start of 1,000,000 ms and a duration of 60,000 give an end at 1,060,000
        // ms, one minute later; a negative duration puts the end before the start.
        this.endDate = new Date(startDate.getTime() + duration);
    }

    @Override
    public boolean equals(Object other) {
        // The same instance short-circuits to true; otherwise every nested check below must pass,
        // and the first mismatch falls through to false.
        if (this != other) {
            if (other instanceof TripDetail) {
                TripDetail detail = (TripDetail) other;
                // Field order here has no effect on the result, only on how early a mismatch stops
                // the comparison.
                if (id == detail.id) {
                    if (Intrinsics.areEqual(carId, detail.carId)) {
                        if (Intrinsics.areEqual(userId, detail.userId)) {
                            if (Intrinsics.areEqual(deviceId, detail.deviceId)) {
                                if (score == detail.score) {
                                    if (bonusScore == detail.bonusScore) {
                                        if (drivingScore == detail.drivingScore) {
                                            if (duration == detail.duration) {
                                                // Float.compare treats NaN as equal to NaN and 0.0f
                                                // as different from -0.0f, which matches the
                                                // floatToIntBits hashing below.
                                                if (Float.compare(totalDistance, detail.totalDistance) == 0) {
                                                    if (Intrinsics.areEqual(startDate, detail.startDate)) {
                                                        if (Float.compare(averageEfficiency, detail.averageEfficiency) == 0) {
                                                            if (Float.compare(freeRideDistance, detail.freeRideDistance) == 0) {
                                                                if (Float.compare(appropriateGearDistance, detail.appropriateGearDistance) == 0) {
                                                                    if (Float.compare(constantSpeedDistance, detail.constantSpeedDistance) == 0) {
                                                                        if (shiftUpsCount == detail.shiftUpsCount) {
                                                                            if (earlyGearShiftUpsCount == detail.earlyGearShiftUpsCount) {
                                                                                if (lateGearShiftUpsCount == detail.lateGearShiftUpsCount) {
                                                                                    if (excessiveAccelerationsCount == detail.excessiveAccelerationsCount) {
                                                                                        if (excessiveBrakingCount == detail.excessiveBrakingCount) {
                                                                                            if (excessiveBumpingCount == detail.excessiveBumpingCount) {
                                                                                                if (excessiveCorneringCount == detail.excessiveCorneringCount) {
                                                                                                    if (freeWheelDuration == detail.freeWheelDuration) {
                                                                                                        // List.equals compares element by element in order,
                                                                                                        // so the same durations in a different order make
                                                                                                        // two details unequal.
                                                                                                        if (Intrinsics.areEqual(gearDurations, detail.gearDurations)) {
                                                                                                            if (Intrinsics.areEqual(underRevvingDurations, detail.underRevvingDurations)) {
                                                                                                                if (Intrinsics.areEqual(overRevvingDurations, detail.overRevvingDurations)) {
                                                                                                                    if (locationHidden == detail.locationHidden) {
                                                                                                                        // Both strings may be null; two nulls count as
                                                                                                                        // equal.
                                                                                                                        if (Intrinsics.areEqual((Object) nickname, (Object) detail.nickname)) {
                                                                                                                            if (synced == detail.synced) {
                                                                                                                                return true;
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Combines the same fields as equals, in the same order, with the usual multiplier 31, so
     * equal details always hash alike; overflow simply wraps.
     */
    @Override
    public int hashCode() {
        // Java binds the unsigned shift tighter than the xor, so a long is folded as its value xor
        // its high half; with id 1 and a null carId this step gives 1 * 31 + 0 = 31.
        int result = (int) (id ^ id >>> 32) * 31 + (carId != null ? carId.hashCode() : 0);
        result = (result * 31 + (userId != null ? userId.hashCode() : 0)) * 31 + (deviceId != null ? deviceId.hashCode() : 0);
        result = ((result * 31 + score) * 31 + bonusScore) * 31 + drivingScore;
        // floatToIntBits matches Float.compare equality, so NaN values hash alike and 0.0f differs
        // from -0.0f.
        result = (result * 31 + (int) (duration ^ duration >>> 32)) * 31 + Float.floatToIntBits(totalDistance);

        Date start = startDate;
        result = ((((((((((((result * 31 + (start != null ? start.hashCode() : 0)) * 31 + Float.floatToIntBits(averageEfficiency)) * 31 + Float.floatToIntBits(freeRideDistance)) * 31 + Float.floatToIntBits(appropriateGearDistance)) * 31 + Float.floatToIntBits(constantSpeedDistance)) * 31 + shiftUpsCount) * 31 + earlyGearShiftUpsCount) * 31 + lateGearShiftUpsCount) * 31 + excessiveAccelerationsCount) * 31 + excessiveBrakingCount) * 31 + excessiveBumpingCount) * 31 + excessiveCorneringCount);
        // Lists hash by their elements in order, in line with List.equals.
        result = (((result * 31 + (int) (freeWheelDuration >>> 32 ^ freeWheelDuration)) * 31 + (gearDurations != null ? gearDurations.hashCode() : 0)) * 31 + (underRevvingDurations != null ? underRevvingDurations.hashCode() : 0)) * 31 + (overRevvingDurations != null ? overRevvingDurations.hashCode() : 0);
        // Booleans count as 1 or 0 in the hash.
        return ((result * 31 + (locationHidden ? 1 : 0)) * 31 + (nickname != null ? nickname.hashCode() : 0)) * 31 + (synced ? 1 : 0);
    }

    @Override
    public String toString() {
        // Lists every constructor field but prints synced under the label isSynced, and leaves out
        // endDate.
        return "TripDetail(id=" + id + ", carId=" + carId + ", userId=" + userId + ", deviceId=" + deviceId + ", score=" + score + ", bonusScore=" + bonusScore + ", drivingScore=" + drivingScore + ", duration=" + duration + ", totalDistance=" + totalDistance + ", startDate=" + startDate + ", averageEfficiency=" + averageEfficiency + ", freeRideDistance=" + freeRideDistance + ", appropriateGearDistance=" + appropriateGearDistance + ", constantSpeedDistance=" + constantSpeedDistance + ", shiftUpsCount=" + shiftUpsCount + ", earlyGearShiftUpsCount=" + earlyGearShiftUpsCount + ", lateGearShiftUpsCount=" + lateGearShiftUpsCount + ", excessiveAccelerationsCount=" + excessiveAccelerationsCount + ", excessiveBrakingCount=" + excessiveBrakingCount + ", excessiveBumpingCount=" + excessiveBumpingCount + ", excessiveCorneringCount=" + excessiveCorneringCount + ", freeWheelDuration=" + freeWheelDuration + ", gearDurations=" + gearDurations + ", underRevvingDurations=" + underRevvingDurations + ", overRevvingDurations=" + overRevvingDurations + ", locationHidden=" + locationHidden + ", nickname=" + nickname + ", isSynced=" + synced + ")";
    }
}

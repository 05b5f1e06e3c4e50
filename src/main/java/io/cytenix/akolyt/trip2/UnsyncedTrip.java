/*
 * Holds one trip's measurements as an immutable value with exactly the same 27 fields as Trip, and
 * it is the type TripRepository returns when it creates or loads trips. Unlike Trip, it does not
 * implement EventSummary and has no getType or getStartedAt. The constructor fixes every field,
 * and the getters only read them. equals, hashCode and toString all cover the full field set, so
 * two instances match only when every value matches.
 */
package io.cytenix.akolyt.trip2;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import org.jetbrains.annotations.NotNull;

/**
 * Final, so equals never has to reconcile this class with a subclass. An UnsyncedTrip and a Trip
 * never compare equal, because the instanceof check names this class.
 */
public final class UnsyncedTrip {

    private final long tripId;
    /**
     * Boxed identifiers that may be null. equals compares them null-safely, and hashCode
     * contributes 0 for a null one, so two trips that both lack a user or device still match.
     */
    private final Integer carId;
    private final Integer userId;
    private final Integer deviceId;
    private final int score;
    private final int bonusScore;
    private final int drivingScore;
    private final long duration;
    private final float totalDistance;
    /**
     * Carries a not-null annotation, but nothing here enforces it. getStartDate returns this
     * mutable Date object itself, so changing it through the getter also changes this trip's
     * equality and hash.
     */
    @NotNull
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
     * The three duration lists are compared in order through List.equals: [5, 7] and [7, 5] are
     * unequal, and an empty list never equals a non-empty one.
     */
    @NotNull
    private final List<Long> gearDurations;
    @NotNull
    private final List<Long> underRevvingDurations;
    @NotNull
    private final List<Long> overRevvingDurations;
    private final boolean locationHidden;
    /**
     * Nullable text. equals uses Objects.equals, hashCode treats null as 0, and toString prints it
     * as null.
     */
    private final String nickname;

    /**
     * Stores every argument unchanged, with no range checks, null checks or defensive copies. The
     * Date and the three lists remain shared with the caller, so mutating them afterwards changes
     * this object's equality and hash code.
     */
    public UnsyncedTrip(
            final long tripId,
            final Integer carId,
            final Integer userId,
            final Integer deviceId,
            final int score,
            final int bonusScore,
            final int drivingScore,
            final long duration,
            final float totalDistance,
            @NotNull final Date startDate,
            final float averageEfficiency,
            final float freeRideDistance,
            final float appropriateGearDistance,
            final float constantSpeedDistance,
            final int shiftUpsCount,
            final int earlyGearShiftUpsCount,
            final int lateGearShiftUpsCount,
            final int excessiveAccelerationsCount,
            final int excessiveBrakingCount,
            final int excessiveBumpingCount,
            final int excessiveCorneringCount,
            final long freeWheelDuration,
            @NotNull final List<Long> gearDurations,
            @NotNull final List<Long> underRevvingDurations,
            @NotNull final List<Long> overRevvingDurations,
            final boolean locationHidden, final String nickname) {
        this.tripId = tripId;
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
    }

    public long getTripId() {
        return tripId;
    }

    public Integer getCarId() {
        return carId;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public int getScore() {
        return score;
    }

    public int getBonusScore() {
        return bonusScore;
    }

    public int getDrivingScore() {
        return drivingScore;
    }

    public long getDuration() {
        return duration;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    @NotNull
    public Date getStartDate() {
        return startDate;
    }

    public float getAverageEfficiency() {
        return averageEfficiency;
    }

    public float getFreeRideDistance() {
        return freeRideDistance;
    }

    public float getAppropriateGearDistance() {
        return appropriateGearDistance;
    }

    public float getConstantSpeedDistance() {
        return constantSpeedDistance;
    }

    public int getShiftUpsCount() {
        return shiftUpsCount;
    }

    public int getEarlyGearShiftUpsCount() {
        return earlyGearShiftUpsCount;
    }

    public int getLateGearShiftUpsCount() {
        return lateGearShiftUpsCount;
    }

    public int getExcessiveAccelerationsCount() {
        return excessiveAccelerationsCount;
    }

    public int getExcessiveBrakingCount() {
        return excessiveBrakingCount;
    }

    public int getExcessiveBumpingCount() {
        return excessiveBumpingCount;
    }

    public int getExcessiveCorneringCount() {
        return excessiveCorneringCount;
    }

    public long getFreeWheelDuration() {
        return freeWheelDuration;
    }

    /**
     * Hands back the stored list, not a copy, so modifying it modifies this trip.
     */
    public List<Long> getGearDurations() {
        return gearDurations;
    }

    public List<Long> getUnderRevvingDurations() {
        return underRevvingDurations;
    }

    public List<Long> getOverRevvingDurations() {
        return overRevvingDurations;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isLocationHidden() {
        return locationHidden;
    }

    /**
     * Float fields go through Float.compare, so NaN equals NaN and 0.0f differs from -0.0f,
     * consistent with the bit-based hashing in hashCode. Plain == on floats would break that
     * consistency for NaN.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof UnsyncedTrip)) {
            return false;
        }

        UnsyncedTrip other = (UnsyncedTrip) obj;

        // The && chain stops at the first mismatch, so comparing trips with different ids never
        // reaches the list comparisons. A field added to the class must be added here and in
        // hashCode alike.
        return tripId == other.tripId
                && Objects.equals(carId, other.carId)
                && Objects.equals(userId, other.userId)
                && Objects.equals(deviceId, other.deviceId)
                && score == other.score
                && bonusScore == other.bonusScore
                && drivingScore == other.drivingScore
                && duration == other.duration
                && Float.compare(totalDistance, other.totalDistance) == 0
                && Objects.equals(startDate, other.startDate)
                && Float.compare(averageEfficiency, other.averageEfficiency) == 0
                && Float.compare(freeRideDistance, other.freeRideDistance) == 0
                && Float.compare(appropriateGearDistance, other.appropriateGearDistance) == 0
                && Float.compare(constantSpeedDistance, other.constantSpeedDistance) == 0
                && shiftUpsCount == other.shiftUpsCount
                && earlyGearShiftUpsCount == other.earlyGearShiftUpsCount
                && lateGearShiftUpsCount == other.lateGearShiftUpsCount
                && excessiveAccelerationsCount == other.excessiveAccelerationsCount
                && excessiveBrakingCount == other.excessiveBrakingCount
                && excessiveBumpingCount == other.excessiveBumpingCount
                && excessiveCorneringCount == other.excessiveCorneringCount
                && freeWheelDuration == other.freeWheelDuration
                && Objects.equals(gearDurations, other.gearDurations)
                && Objects.equals(underRevvingDurations, other.underRevvingDurations)
                && Objects.equals(overRevvingDurations, other.overRevvingDurations)
                && locationHidden == other.locationHidden
                && Objects.equals(nickname, other.nickname);
    }

    /**
     * Accumulates every field with multiplier 31, in the same field set as equals, so equal
     * objects always produce equal hashes. Overflow wraps as int arithmetic does.
     */
    @Override
    public int hashCode() {
        // XORs the upper and lower 32 bits of the id before narrowing. For example, 8589934594
        // (upper half 2, lower half 2) gives 2 ^ 2 = 0, so such ids can collide in the first term.
        int result = ((int) (tripId ^ (tripId >>> 32)));
        result = 31 * result + (carId != null ? carId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + score;
        result = 31 * result + bonusScore;
        result = 31 * result + drivingScore;
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        // Uses the raw float bits, so values that Float.compare treats as equal hash equally and
        // values it separates hash separately.
        result = 31 * result + (Float.floatToIntBits(totalDistance));
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (Float.floatToIntBits(averageEfficiency));
        result = 31 * result + (Float.floatToIntBits(freeRideDistance));
        result = 31 * result + (Float.floatToIntBits(appropriateGearDistance));
        result = 31 * result + (Float.floatToIntBits(constantSpeedDistance));
        result = 31 * result + shiftUpsCount;
        result = 31 * result + earlyGearShiftUpsCount;
        result = 31 * result + lateGearShiftUpsCount;
        result = 31 * result + excessiveAccelerationsCount;
        result = 31 * result + excessiveBrakingCount;
        result = 31 * result + excessiveBumpingCount;
        result = 31 * result + excessiveCorneringCount;
        result = 31 * result + ((int) (freeWheelDuration ^ (freeWheelDuration >>> 32)));
        // Null guards on the annotated lists keep hashing from throwing if a null was passed to
        // the constructor.
        result = 31 * result + (gearDurations != null ? gearDurations.hashCode() : 0);
        result = 31 * result + (underRevvingDurations != null ? underRevvingDurations.hashCode() : 0);
        result = 31 * result + (overRevvingDurations != null ? overRevvingDurations.hashCode() : 0);
        result = 31 * result + (locationHidden ? 1 : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        return result;
    }

    /**
     * Prints every field in declaration order after the prefix UnsyncedTrip(id=. Nulls appear as
     * null, and the lists use their own toString.
     */
    @Override
    public String toString() {
        return "UnsyncedTrip(id=" + tripId +
                ", carId=" + carId +
                ", userId=" + userId +
                ", deviceId=" + deviceId +
                ", score=" + score +
                ", bonusScore=" + bonusScore +
                ", drivingScore=" + drivingScore +
                ", duration=" + duration +
                ", totalDistance=" + totalDistance +
                ", startDate=" + startDate +
                ", averageEfficiency=" + averageEfficiency +
                ", freeRideDistance=" + freeRideDistance +
                ", appropriateGearDistance=" + appropriateGearDistance +
                ", constantSpeedDistance=" + constantSpeedDistance +
                ", shiftUpsCount=" + shiftUpsCount +
                ", earlyGearShiftUpsCount=" + earlyGearShiftUpsCount +
                ", lateGearShiftUpsCount=" + lateGearShiftUpsCount +
                ", excessiveAccelerationsCount=" + excessiveAccelerationsCount +
                ", excessiveBrakingCount=" + excessiveBrakingCount +
                ", excessiveBumpingCount=" + excessiveBumpingCount +
                ", excessiveCorneringCount=" + excessiveCorneringCount +
                ", freeWheelDuration=" + freeWheelDuration +
                ", gearDurations=" + gearDurations +
                ", underRevvingDurations=" + underRevvingDurations +
                ", overRevvingDurations=" + overRevvingDurations +
                ", locationHidden=" + locationHidden +
                ", nickname=" + nickname +
                ')';
    }
}

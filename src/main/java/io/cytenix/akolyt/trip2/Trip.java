/*
 * Holds one trip as an immutable value: identifiers, three scores, duration, distances,
 * efficiency, gear-shift and excessive-event counts, free-wheel time and three lists of durations.
 * The single constructor fixes all of it, and getters only read it. It takes part in the event
 * model by reporting EventType.TRIP as its type and its start date as its start time. Equality,
 * hashing and the text form each cover all 27 fields, so two instances match only when every value
 * matches.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.core.events.EventSummary;
import io.cytenix.core.events.EventType;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import org.jetbrains.annotations.NotNull;

/**
 * Being final means the instanceof test in equals cannot be passed by a subclass carrying extra
 * state. A Trip never equals an UnsyncedTrip, even with identical field values, because that test
 * requires a Trip.
 */
public final class Trip implements EventSummary {

    private final long tripId;
    /**
     * These three identifiers are boxed and may be null. equals compares them with Objects.equals
     * and hashCode uses 0 for null, so two trips that both lack a car still match on this field.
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
     * Annotated not-null, but the constructor performs no check. getStartDate and getStartedAt
     * both hand out this same Date object, which is mutable, so a caller who changes it also
     * changes this trip's equality and hash code.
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
     * The three lists are compared element by element, in order, through List.equals, so gear
     * durations of [10, 20] and [20, 10] make two trips unequal.
     */
    @NotNull
    private final List<Long> gearDurations;
    @NotNull
    private final List<Long> underRevvingDurations;
    @NotNull
    private final List<Long> overRevvingDurations;
    private final boolean locationHidden;
    /**
     * May be null. equals, hashCode and toString all accept null here, and toString prints it as
     * the text null.
     */
    private final String nickname;

    /**
     * Assigns every argument to its field unchanged, with no validation and no copying. The Date
     * and the three lists are kept by reference, so the caller must not modify them afterwards if
     * equality and hashing are to stay stable.
     */
    public Trip(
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
     * Returns the stored list itself rather than a copy, so any change made through it is a change
     * to this trip.
     */
    public List<Long> getOverRevvingDurations() {
        return overRevvingDurations;
    }

    public List<Long> getGearDurations() {
        return gearDurations;
    }

    public List<Long> getUnderRevvingDurations() {
        return underRevvingDurations;
    }

    public boolean isLocationHidden() {
        return locationHidden;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Fixed to EventType.TRIP for every instance; this is how the class identifies itself through
     * EventSummary.
     */
    @NotNull
    @Override
    public EventType getType() {
        return EventType.TRIP;
    }

    /**
     * Returns the same field as getStartDate, but the return type carries no not-null annotation.
     */
    public Date getStartedAt() {
        return startDate;
    }

    /**
     * Floats are compared with Float.compare rather than ==, so NaN matches NaN and 0.0f does not
     * match -0.0f. This agrees with Float.floatToIntBits in hashCode, which keeps equal objects at
     * equal hashes.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Trip)) {
            return false;
        }

        Trip other = (Trip) obj;

        // Because && short-circuits, a differing tripId ends the comparison before any boxed
        // value, Date or list is examined. Any field added to the class has to be added here and
        // in hashCode together.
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
     * Folds each field into a running total with multiplier 31, using the same fields that equals
     * uses. Int overflow wraps silently, which is harmless for a hash.
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its halves. For tripId 4294967301, the high
        // half is 1 and the low half is 5, giving 5 ^ 1 = 4.
        int result = ((int) (tripId ^ (tripId >>> 32)));
        result = 31 * result + (carId != null ? carId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + score;
        result = 31 * result + bonusScore;
        result = 31 * result + drivingScore;
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + (Float.floatToIntBits(totalDistance));
        // Guards against null even though the field is annotated not-null, so a null passed to the
        // constructor cannot make hashCode throw. This matches the Objects.equals calls in equals.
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
        result = 31 * result + (gearDurations != null ? gearDurations.hashCode() : 0);
        result = 31 * result + (underRevvingDurations != null ? underRevvingDurations.hashCode() : 0);
        result = 31 * result + (overRevvingDurations != null ? overRevvingDurations.hashCode() : 0);
        // The flag contributes 1 or 0, so two trips that differ only in location hiding still
        // differ in their final term.
        result = 31 * result + (locationHidden ? 1 : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        return result;
    }

    /**
     * Lists every field in declaration order after the prefix Trip(id=. Null references print as
     * null, and each list prints through its own toString.
     */
    @Override
    public String toString() {
        return "Trip(id=" + tripId +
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

/*
 * Holds one immutable trip summary. It carries user, car and device ids, a date and a finished
 * flag, distance and efficiency figures, three scores, start and end text, per-category duration
 * strings, driving-event counters, a locationHidden flag and a nickname. Nothing is changed in
 * place. copy builds a fresh instance from thirty explicit arguments, and copy$default takes
 * chosen values from an existing entity through a bit mask and the rest from its arguments.
 * equals, hashCode and toString all cover the same thirty fields, so entities compare by value.
 */
package io.cytenix.core.persistence.room;

/**
 * Trip-relative data
 */
public final class LocalTripEntity {
    /**
     * A nullable Long. It is the only identifier here that can be null, since userId, carId and
     * deviceId are primitive ints.
     */
    private final Long id;

    /**
     * The primitive fields (date, the three ids, finished, the seven counters and
     * freeWheelDuration) can never be null and must always be supplied. Every boxed or String
     * field below may be null.
     */
    private final long date;
    private final int userId;
    private final int carId;
    private final int deviceId;
    private final boolean finished;
    /**
     * averageEfficiency through bonusScore are boxed, so each may be null on its own, and null is
     * kept distinct from 0 in both equals and hashCode.
     */
    private final Float averageEfficiency;
    /**
     * duration is a nullable Long, whereas freeWheelDuration further down is a primitive long.
     * equals compares the first with null-safe equals and the second with ==.
     */
    private final Long duration;
    private final Float totalDistance;
    private final Float freerideDistance;
    private final Float appropriateGearDistance;
    private final Float constantSpeedDistance;
    private final Integer score;
    private final Integer drivingScore;
    private final Integer bonusScore;
    /**
     * start and end are stored as given, without parsing or validation.
     */
    private final String start;
    private final String end;
    /**
     * The counters are primitive ints stored exactly as passed, with no range check.
     */
    private final int gearShiftUpsCount;
    private final int earlyGearShiftUpsCount;
    private final int lateGearShiftUpsCount;
    private final int excessiveAccelerationsCount;
    private final int excessiveBrakingCount;
    private final int excessiveBumpingCount;
    private final int excessiveCorneringCount;
    private final long freeWheelDuration;
    /**
     * These three duration fields are opaque strings here. equals compares them character by
     * character and never interprets their content.
     */
    private final String gearDurations;
    private final String underRevvingDurations;
    private final String overRevvingDurations;
    /**
     * A boxed Boolean has three states, true, false and null, and equals and hashCode keep all
     * three apart.
     */
    private final Boolean locationHidden;
    private final String nickname;

    /**
     * Assigns all thirty values as given, with no validation. copy and copy$default pass their
     * values positionally in this same order, so reordering parameters would silently swap
     * same-typed fields.
     */
    public LocalTripEntity(Long id, long date, int userId, int carId, int deviceId, boolean finished, Float averageEfficiency, Long duration, Float totalDistance, Float freerideDistance, Float appropriateGearDistance, Float constantSpeedDistance, Integer score, Integer drivingScore, Integer bonusScore, String start, String end, int gearShiftUpsCount, int earlyGearShiftUpsCount, int lateGearShiftUpsCount, int excessiveAccelerationsCount, int excessiveBrakingCount, int excessiveBumpingCount, int excessiveCorneringCount, long freeWheelDuration, String gearDurations, String underRevvingDurations, String overRevvingDurations, Boolean locationHidden, String nickname) {
        this.id = id;
        this.date = date;
        this.userId = userId;
        this.carId = carId;
        this.deviceId = deviceId;
        this.finished = finished;
        this.averageEfficiency = averageEfficiency;
        this.duration = duration;
        this.totalDistance = totalDistance;
        this.freerideDistance = freerideDistance;
        this.appropriateGearDistance = appropriateGearDistance;
        this.constantSpeedDistance = constantSpeedDistance;
        this.score = score;
        this.drivingScore = drivingScore;
        this.bonusScore = bonusScore;
        this.start = start;
        this.end = end;
        this.gearShiftUpsCount = gearShiftUpsCount;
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

    public Long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public int getUserId() {
        return userId;
    }

    public int getCarId() {
        return carId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public boolean getFinished() {
        return finished;
    }

    public Float getAverageEfficiency() {
        return averageEfficiency;
    }

    public Long getDuration() {
        return duration;
    }

    public Float getTotalDistance() {
        return totalDistance;
    }

    public Float getFreerideDistance() {
        return freerideDistance;
    }

    public Float getAppropriateGearDistance() {
        return appropriateGearDistance;
    }

    public Float getConstantSpeedDistance() {
        return constantSpeedDistance;
    }

    public Integer getScore() {
        return score;
    }

    public Integer getDrivingScore() {
        return drivingScore;
    }

    public Integer getBonusScore() {
        return bonusScore;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public int getGearShiftUpsCount() {
        return gearShiftUpsCount;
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

    public String getGearDurations() {
        return gearDurations;
    }

    public String getUnderRevvingDurations() {
        return underRevvingDurations;
    }

    public String getOverRevvingDurations() {
        return overRevvingDurations;
    }

    public Boolean getLocationHidden() {
        return locationHidden;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Ignores this instance's own fields and builds a new entity from the arguments alone. To keep
     * existing values, read them through the getters or use copy$default.
     */
    public LocalTripEntity copy(Long id, long date, int userId, int carId, int deviceId, boolean finished, Float averageEfficiency, Long duration, Float totalDistance, Float freerideDistance, Float appropriateGearDistance, Float constantSpeedDistance, Integer score, Integer drivingScore, Integer bonusScore, String start, String end, int gearShiftUpsCount, int earlyGearShiftUpsCount, int lateGearShiftUpsCount, int excessiveAccelerationsCount, int excessiveBrakingCount, int excessiveBumpingCount, int excessiveCorneringCount, long freeWheelDuration, String gearDurations, String underRevvingDurations, String overRevvingDurations, Boolean locationHidden, String nickname) {
        return new LocalTripEntity(id, date, userId, carId, deviceId, finished, averageEfficiency, duration, totalDistance, freerideDistance, appropriateGearDistance, constantSpeedDistance, score, drivingScore, bonusScore, start, end, gearShiftUpsCount, earlyGearShiftUpsCount, lateGearShiftUpsCount, excessiveAccelerationsCount, excessiveBrakingCount, excessiveBumpingCount, excessiveCorneringCount, freeWheelDuration, gearDurations, underRevvingDurations, overRevvingDurations, locationHidden, nickname);
    }

    // Each set bit in mask keeps the corresponding value of the given entity instead of the argument
    public static LocalTripEntity copy$default(LocalTripEntity entity, Long id, long date, int userId, int carId, int deviceId, boolean finished, Float averageEfficiency, Long duration, Float totalDistance, Float freerideDistance, Float appropriateGearDistance, Float constantSpeedDistance, Integer score, Integer drivingScore, Integer bonusScore, String start, String end, int gearShiftUpsCount, int earlyGearShiftUpsCount, int lateGearShiftUpsCount, int excessiveAccelerationsCount, int excessiveBrakingCount, int excessiveBumpingCount, int excessiveCorneringCount, long freeWheelDuration, String gearDurations, String underRevvingDurations, String overRevvingDurations, Boolean locationHidden, String nickname, int mask, Object marker) {
        // Bit n of mask (value 1 << n) selects field n in constructor order, from id at bit 0
        // (value 1) to nickname at bit 29 (536870912). For example, mask 3 takes id and date from
        // entity and the other 28 values from the arguments.
        Long newId = (mask & 1) == 0 ? id : entity.id;
        long newDate = (mask & 2) == 0 ? date : entity.date;
        int newUserId = (mask & 4) == 0 ? userId : entity.userId;
        int newCarId = (mask & 8) == 0 ? carId : entity.carId;
        int newDeviceId = (mask & 16) == 0 ? deviceId : entity.deviceId;
        boolean newFinished = (mask & 32) == 0 ? finished : entity.finished;
        Float newAverageEfficiency = (mask & 64) == 0 ? averageEfficiency : entity.averageEfficiency;
        Long newDuration = (mask & 128) == 0 ? duration : entity.duration;
        Float newTotalDistance = (mask & 256) == 0 ? totalDistance : entity.totalDistance;
        Float newFreerideDistance = (mask & 512) == 0 ? freerideDistance : entity.freerideDistance;
        Float newAppropriateGearDistance = (mask & 1024) == 0 ? appropriateGearDistance : entity.appropriateGearDistance;
        Float newConstantSpeedDistance = (mask & 2048) == 0 ? constantSpeedDistance : entity.constantSpeedDistance;
        // Mask 1073741823 sets bits 0 through 29, keeps every field and yields an entity equal to
        // the given one. Mask 536870911 keeps everything except nickname, so only the nickname
        // argument takes effect.
        Integer newScore = (mask & 4096) == 0 ? score : entity.score;
        Integer newDrivingScore = (mask & 8192) == 0 ? drivingScore : entity.drivingScore;
        Integer newBonusScore = (mask & 16384) == 0 ? bonusScore : entity.bonusScore;
        String newStart = (mask & 32768) == 0 ? start : entity.start;
        String newEnd = (mask & 65536) == 0 ? end : entity.end;
        int newGearShiftUpsCount = (mask & 131072) == 0 ? gearShiftUpsCount : entity.gearShiftUpsCount;
        int newEarlyGearShiftUpsCount = (mask & 262144) == 0 ? earlyGearShiftUpsCount : entity.earlyGearShiftUpsCount;
        int newLateGearShiftUpsCount = (mask & 524288) == 0 ? lateGearShiftUpsCount : entity.lateGearShiftUpsCount;
        int newExcessiveAccelerationsCount = (mask & 1048576) == 0 ? excessiveAccelerationsCount : entity.excessiveAccelerationsCount;
        int newExcessiveBrakingCount = (mask & 2097152) == 0 ? excessiveBrakingCount : entity.excessiveBrakingCount;
        int newExcessiveBumpingCount = (mask & 4194304) == 0 ? excessiveBumpingCount : entity.excessiveBumpingCount;
        int newExcessiveCorneringCount = (mask & 8388608) == 0 ? excessiveCorneringCount : entity.excessiveCorneringCount;
        long newFreeWheelDuration = (mask & 16777216) == 0 ? freeWheelDuration : entity.freeWheelDuration;
        String newGearDurations = (mask & 33554432) == 0 ? gearDurations : entity.gearDurations;
        String newUnderRevvingDurations = (mask & 67108864) == 0 ? underRevvingDurations : entity.underRevvingDurations;
        String newOverRevvingDurations = (mask & 134217728) == 0 ? overRevvingDurations : entity.overRevvingDurations;
        Boolean newLocationHidden = (mask & 268435456) == 0 ? locationHidden : entity.locationHidden;
        // Bit 29 is the highest bit read, so any higher bits of mask have no effect on the result.
        String newNickname = (mask & 536870912) == 0 ? nickname : entity.nickname;
        // The result is built through entity.copy, which reads only its arguments, so every value
        // passed here has already been resolved against mask.
        return entity.copy(newId, newDate, newUserId, newCarId, newDeviceId, newFinished, newAverageEfficiency, newDuration, newTotalDistance, newFreerideDistance, newAppropriateGearDistance, newConstantSpeedDistance, newScore, newDrivingScore, newBonusScore, newStart, newEnd, newGearShiftUpsCount, newEarlyGearShiftUpsCount, newLateGearShiftUpsCount, newExcessiveAccelerationsCount, newExcessiveBrakingCount, newExcessiveBumpingCount, newExcessiveCorneringCount, newFreeWheelDuration, newGearDurations, newUnderRevvingDurations, newOverRevvingDurations, newLocationHidden, newNickname);
    }

    /**
     * Prints all thirty fields in declaration order, and a null boxed or String value appears as
     * the word null.
     */
    public String toString() {
        return "LocalTripEntity(id=" + this.id + ", date=" + this.date + ", userId=" + this.userId + ", carId=" + this.carId + ", deviceId=" + this.deviceId + ", finished=" + this.finished + ", averageEfficiency=" + this.averageEfficiency + ", duration=" + this.duration + ", totalDistance=" + this.totalDistance + ", freerideDistance=" + this.freerideDistance + ", appropriateGearDistance=" + this.appropriateGearDistance + ", constantSpeedDistance=" + this.constantSpeedDistance + ", score=" + this.score + ", drivingScore=" + this.drivingScore + ", bonusScore=" + this.bonusScore + ", start=" + this.start + ", end=" + this.end + ", gearShiftUpsCount=" + this.gearShiftUpsCount + ", earlyGearShiftUpsCount=" + this.earlyGearShiftUpsCount + ", lateGearShiftUpsCount=" + this.lateGearShiftUpsCount + ", excessiveAccelerationsCount=" + this.excessiveAccelerationsCount + ", excessiveBrakingCount=" + this.excessiveBrakingCount + ", excessiveBumpingCount=" + this.excessiveBumpingCount + ", excessiveCorneringCount=" + this.excessiveCorneringCount + ", freeWheelDuration=" + this.freeWheelDuration + ", gearDurations=" + this.gearDurations + ", underRevvingDurations=" + this.underRevvingDurations + ", overRevvingDurations=" + this.overRevvingDurations + ", locationHidden=" + this.locationHidden + ", nickname=" + this.nickname + ")";
    }

    /**
     * Folds all thirty fields in declaration order with the multiply-by-31 scheme, using 0 for
     * each null. These are exactly the fields equals compares, so equal trips always hash alike.
     */
    public int hashCode() {
        int result = this.id != null ? this.id.hashCode() : 0;
        // A long is folded to an int by XOR-ing its upper 32 bits onto its lower 32. For date 10
        // the upper half is 0, so this term is 10.
        result = 31 * result + (int) (this.date ^ this.date >>> 32);
        // Int fields enter directly. With result 7 and userId 2 this step gives 31 * 7 + 2 = 219,
        // and int overflow in later steps wraps around silently.
        result = 31 * result + this.userId;
        result = 31 * result + this.carId;
        result = 31 * result + this.deviceId;
        // finished adds 1 for true and 0 for false.
        result = 31 * result + (this.finished ? 1 : 0);
        result = 31 * result + (this.averageEfficiency != null ? this.averageEfficiency.hashCode() : 0);
        result = 31 * result + (this.duration != null ? this.duration.hashCode() : 0);
        result = 31 * result + (this.totalDistance != null ? this.totalDistance.hashCode() : 0);
        result = 31 * result + (this.freerideDistance != null ? this.freerideDistance.hashCode() : 0);
        result = 31 * result + (this.appropriateGearDistance != null ? this.appropriateGearDistance.hashCode() : 0);
        result = 31 * result + (this.constantSpeedDistance != null ? this.constantSpeedDistance.hashCode() : 0);
        result = 31 * result + (this.score != null ? this.score.hashCode() : 0);
        result = 31 * result + (this.drivingScore != null ? this.drivingScore.hashCode() : 0);
        result = 31 * result + (this.bonusScore != null ? this.bonusScore.hashCode() : 0);
        result = 31 * result + (this.start != null ? this.start.hashCode() : 0);
        result = 31 * result + (this.end != null ? this.end.hashCode() : 0);
        result = 31 * result + this.gearShiftUpsCount;
        result = 31 * result + this.earlyGearShiftUpsCount;
        result = 31 * result + this.lateGearShiftUpsCount;
        result = 31 * result + this.excessiveAccelerationsCount;
        result = 31 * result + this.excessiveBrakingCount;
        result = 31 * result + this.excessiveBumpingCount;
        result = 31 * result + this.excessiveCorneringCount;
        result = 31 * result + (int) (this.freeWheelDuration ^ this.freeWheelDuration >>> 32);
        result = 31 * result + (this.gearDurations != null ? this.gearDurations.hashCode() : 0);
        result = 31 * result + (this.underRevvingDurations != null ? this.underRevvingDurations.hashCode() : 0);
        result = 31 * result + (this.overRevvingDurations != null ? this.overRevvingDurations.hashCode() : 0);
        result = 31 * result + (this.locationHidden != null ? this.locationHidden.hashCode() : 0);
        result = 31 * result + (this.nickname != null ? this.nickname.hashCode() : 0);
        return result;
    }

    /**
     * A same-reference call returns true at once. Otherwise the argument must be a LocalTripEntity
     * whose primitives match by == and whose boxed and String fields match by null-safe equals.
     */
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof LocalTripEntity) {
                LocalTripEntity other = (LocalTripEntity) o;
                // Fields are checked in declaration order, and evaluation stops at the first
                // mismatch. Boxed Float equality compares bit patterns, so two NaN distances match
                // while 0.0f and -0.0f do not.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.id, other.id) && this.date == other.date && this.userId == other.userId && this.carId == other.carId && this.deviceId == other.deviceId && this.finished == other.finished && kotlin.jvm.internal.Intrinsics.areEqual(this.averageEfficiency, other.averageEfficiency) && kotlin.jvm.internal.Intrinsics.areEqual(this.duration, other.duration) && kotlin.jvm.internal.Intrinsics.areEqual(this.totalDistance, other.totalDistance) && kotlin.jvm.internal.Intrinsics.areEqual(this.freerideDistance, other.freerideDistance) && kotlin.jvm.internal.Intrinsics.areEqual(this.appropriateGearDistance, other.appropriateGearDistance) && kotlin.jvm.internal.Intrinsics.areEqual(this.constantSpeedDistance, other.constantSpeedDistance) && kotlin.jvm.internal.Intrinsics.areEqual(this.score, other.score) && kotlin.jvm.internal.Intrinsics.areEqual(this.drivingScore, other.drivingScore) && kotlin.jvm.internal.Intrinsics.areEqual(this.bonusScore, other.bonusScore) && kotlin.jvm.internal.Intrinsics.areEqual(this.start, other.start) && kotlin.jvm.internal.Intrinsics.areEqual(this.end, other.end) && this.gearShiftUpsCount == other.gearShiftUpsCount && this.earlyGearShiftUpsCount == other.earlyGearShiftUpsCount && this.lateGearShiftUpsCount == other.lateGearShiftUpsCount && this.excessiveAccelerationsCount == other.excessiveAccelerationsCount && this.excessiveBrakingCount == other.excessiveBrakingCount && this.excessiveBumpingCount == other.excessiveBumpingCount && this.excessiveCorneringCount == other.excessiveCorneringCount && this.freeWheelDuration == other.freeWheelDuration && kotlin.jvm.internal.Intrinsics.areEqual(this.gearDurations, other.gearDurations) && kotlin.jvm.internal.Intrinsics.areEqual(this.underRevvingDurations, other.underRevvingDurations) && kotlin.jvm.internal.Intrinsics.areEqual(this.overRevvingDurations, other.overRevvingDurations) && kotlin.jvm.internal.Intrinsics.areEqual(this.locationHidden, other.locationHidden) && kotlin.jvm.internal.Intrinsics.areEqual(this.nickname, other.nickname)) {
                    return true;
                }
            }

            // Covers null, any other type, and any field mismatch.
            return false;
        } else {
            return true;
        }
    }
}

/*
 * Holds one immutable sensor sample, linked to a trip by tripId and stamped with date. It carries
 * engine readings, three-axis acceleration and rotation, longitude and latitude, and a horizontal
 * GPS precision value. Every field is final and set once by the constructor, and each getter
 * returns the stored value unchanged. equals, hashCode and toString all cover the same seventeen
 * fields. Two samples are therefore equal, and hash alike, only when every field matches, nulls
 * included.
 */
package io.cytenix.core.persistence.room;

/**
 * Raw timeseries bound to a trip
 */
public final class LocalRawTimeSeriesEntity {
    /**
     * Boxed, so it may be null. equals treats null as a value of its own, and hashCode gives null
     * a hash of 0.
     */
    private final Long id;

    /**
     * tripId and date are primitives, so unlike every other field of this class they can never be
     * null.
     */
    private final long tripId;

    private final long date;

    /**
     * Each Float reading may be null independently of the others, and nothing here checks its
     * range or unit.
     */
    private final Float rotationsPerMinute;
    private final Float load;
    private final Float fuelSystemStatus;
    private final Float speed;

    private final Float throttlePosition;
    private final Float xAxisAcceleration;
    private final Float yAxisAcceleration;

    private final Float zAxisAcceleration;
    private final Float xAxisRotation;
    private final Float yAxisRotation;

    private final Float zAxisRotation;
    /**
     * Coordinates and the precision value are boxed Doubles and, like the readings, may be null.
     */
    private final Double longitude;
    private final Double latitude;

    private final Double gpsPrecisionEpeHorizontal;

    /**
     * Stores every argument exactly as given, with no null or range check. A sample that supplies
     * only some readings is accepted, and the others stay null.
     */
    public LocalRawTimeSeriesEntity(Long id, long tripId, long date, Float rotationsPerMinute, Float load, Float fuelSystemStatus, Float speed, Float throttlePosition, Float xAxisAcceleration, Float yAxisAcceleration, Float zAxisAcceleration, Float xAxisRotation, Float yAxisRotation, Float zAxisRotation, Double longitude, Double latitude, Double gpsPrecisionEpeHorizontal) {
        this.id = id;
        this.tripId = tripId;
        this.date = date;
        this.rotationsPerMinute = rotationsPerMinute;
        this.load = load;
        this.fuelSystemStatus = fuelSystemStatus;
        this.speed = speed;
        this.throttlePosition = throttlePosition;
        this.xAxisAcceleration = xAxisAcceleration;
        this.yAxisAcceleration = yAxisAcceleration;
        this.zAxisAcceleration = zAxisAcceleration;
        this.xAxisRotation = xAxisRotation;
        this.yAxisRotation = yAxisRotation;
        this.zAxisRotation = zAxisRotation;
        this.longitude = longitude;
        this.latitude = latitude;
        this.gpsPrecisionEpeHorizontal = gpsPrecisionEpeHorizontal;
    }

    public Long getId() {
        return id;
    }

    public long getTripId() {
        return tripId;
    }

    public long getDate() {
        return date;
    }

    public Float getRotationsPerMinute() {
        return rotationsPerMinute;
    }

    public Float getLoad() {
        return load;
    }

    public Float getFuelSystemStatus() {
        return fuelSystemStatus;
    }

    public Float getSpeed() {
        return speed;
    }

    public Float getThrottlePosition() {
        return throttlePosition;
    }

    public Float getXAxisAcceleration() {
        return xAxisAcceleration;
    }

    public Float getYAxisAcceleration() {
        return yAxisAcceleration;
    }

    public Float getZAxisAcceleration() {
        return zAxisAcceleration;
    }

    public Float getXAxisRotation() {
        return xAxisRotation;
    }

    public Float getYAxisRotation() {
        return yAxisRotation;
    }

    public Float getZAxisRotation() {
        return zAxisRotation;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getGpsPrecisionEpeHorizontal() {
        return gpsPrecisionEpeHorizontal;
    }

    /**
     * A same-reference call returns true at once. Otherwise the argument must be of this final
     * type and must match field by field, in declaration order, stopping at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof LocalRawTimeSeriesEntity) {
                LocalRawTimeSeriesEntity other = (LocalRawTimeSeriesEntity) o;
                // Intrinsics.areEqual is a null-safe equals: two nulls match, and null against
                // non-null does not. Boxed Float and Double equals compare bit patterns, so NaN
                // equals NaN while 0.0f and -0.0f differ, unlike == on primitives.
                if (kotlin.jvm.internal.Intrinsics.areEqual(id, other.id) && tripId == other.tripId && date == other.date
                        && kotlin.jvm.internal.Intrinsics.areEqual(rotationsPerMinute, other.rotationsPerMinute)
                        && kotlin.jvm.internal.Intrinsics.areEqual(load, other.load)
                        && kotlin.jvm.internal.Intrinsics.areEqual(fuelSystemStatus, other.fuelSystemStatus)
                        && kotlin.jvm.internal.Intrinsics.areEqual(speed, other.speed)
                        && kotlin.jvm.internal.Intrinsics.areEqual(throttlePosition, other.throttlePosition)
                        && kotlin.jvm.internal.Intrinsics.areEqual(xAxisAcceleration, other.xAxisAcceleration)
                        && kotlin.jvm.internal.Intrinsics.areEqual(yAxisAcceleration, other.yAxisAcceleration)
                        && kotlin.jvm.internal.Intrinsics.areEqual(zAxisAcceleration, other.zAxisAcceleration)
                        && kotlin.jvm.internal.Intrinsics.areEqual(xAxisRotation, other.xAxisRotation)
                        && kotlin.jvm.internal.Intrinsics.areEqual(yAxisRotation, other.yAxisRotation)
                        && kotlin.jvm.internal.Intrinsics.areEqual(zAxisRotation, other.zAxisRotation)
                        && kotlin.jvm.internal.Intrinsics.areEqual(longitude, other.longitude)
                        && kotlin.jvm.internal.Intrinsics.areEqual(latitude, other.latitude)
                        && kotlin.jvm.internal.Intrinsics.areEqual(gpsPrecisionEpeHorizontal, other.gpsPrecisionEpeHorizontal)) {
                    return true;
                }
            }
            // Reached for null, for any other type, and for any field mismatch.
            return false;
        }
        return true;
    }

    /**
     * Combines every field that equals compares, in the same order, using the multiply-by-31
     * scheme with 0 for each null. Samples that are equal therefore always get the same hash.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        // Folds the 64-bit value into 32 bits by XOR-ing its high half onto its low half. For
        // tripId 5 the high half is 0, giving 5. For tripId 4294967296 (1 << 32) the XOR gives
        // 4294967297, and the int cast keeps 1.
        result = 31 * result + (int) (tripId ^ tripId >>> 32);
        result = 31 * result + (int) (date ^ date >>> 32);
        // Float.hashCode is built from the same bit pattern that Float.equals compares, so the NaN
        // and -0.0f cases stay consistent with equals.
        result = 31 * result + (rotationsPerMinute != null ? rotationsPerMinute.hashCode() : 0);
        result = 31 * result + (load != null ? load.hashCode() : 0);
        result = 31 * result + (fuelSystemStatus != null ? fuelSystemStatus.hashCode() : 0);
        result = 31 * result + (speed != null ? speed.hashCode() : 0);
        result = 31 * result + (throttlePosition != null ? throttlePosition.hashCode() : 0);
        result = 31 * result + (xAxisAcceleration != null ? xAxisAcceleration.hashCode() : 0);
        result = 31 * result + (yAxisAcceleration != null ? yAxisAcceleration.hashCode() : 0);
        result = 31 * result + (zAxisAcceleration != null ? zAxisAcceleration.hashCode() : 0);
        result = 31 * result + (xAxisRotation != null ? xAxisRotation.hashCode() : 0);
        result = 31 * result + (yAxisRotation != null ? yAxisRotation.hashCode() : 0);
        result = 31 * result + (zAxisRotation != null ? zAxisRotation.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (gpsPrecisionEpeHorizontal != null ? gpsPrecisionEpeHorizontal.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, coordinates included, and any null value is
        // printed as the word null.
        return "LocalRawTimeSeriesEntity(id=" + id + ", tripId=" + tripId + ", date=" + date + ", rotationsPerMinute=" + rotationsPerMinute + ", load=" + load + ", fuelSystemStatus=" + fuelSystemStatus + ", speed=" + speed + ", throttlePosition=" + throttlePosition + ", xAxisAcceleration=" + xAxisAcceleration + ", yAxisAcceleration=" + yAxisAcceleration + ", zAxisAcceleration=" + zAxisAcceleration + ", xAxisRotation=" + xAxisRotation + ", yAxisRotation=" + yAxisRotation + ", zAxisRotation=" + zAxisRotation + ", longitude=" + longitude + ", latitude=" + latitude + ", gpsPrecisionEpeHorizontal=" + gpsPrecisionEpeHorizontal + ")";
    }

}

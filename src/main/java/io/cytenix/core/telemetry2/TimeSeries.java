/*
 * One timestamped telemetry sample in which only the date is required; every sensor reading,
 * motion vector and GPS position may be null. The shared FACTORY builds a sample either from a GPS
 * fix alone or from engine and motion readings alone, while the public constructor accepts any
 * mix. Equality, hashing and text form cover all ten stored fields. They use the raw speed as
 * stored, not the value that getRawSpeed adjusts.
 */
package io.cytenix.core.telemetry2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class TimeSeries {

    /**
     * Single shared factory. The null argument selects the public overload that takes a
     * DefaultConstructorMarker, which ignores the marker and delegates to the private constructor.
     */
    public static final TimeSeriesFactory FACTORY = new TimeSeriesFactory(null);

    private final Date date;

    /**
     * Engine and drive readings are boxed Floats so that null can stand for a reading that is not
     * part of this sample.
     */
    private final Float engineRpm;
    private final Float engineLoad;
    private final Float fuelSystemStatus;
    private final Float rawSpeed;
    private final Float throttlePosition;

    /**
     * Motion vectors are null when not supplied, as in every sample built by fromGpsLocation.
     */
    private final Vector3 acceleration;
    private final Vector3 angularSpeed;

    /**
     * fromGpsLocation sets only the first location and create sets neither, so the corrected
     * location is filled only through the constructor.
     */
    private final GeoLocation gpsLocation;
    private final GeoLocation gpsCorrectedLocation;


    /**
     * Only date is checked for null; every other argument is stored exactly as given, null
     * included.
     */
    public TimeSeries(Date date,
                      Float engineRpm,
                      Float engineLoad,
                      Float fuelSystemStatus,
                      Float rawSpeed,
                      Float throttlePosition,
                      Vector3 acceleration,
                      Vector3 angularSpeed,
                      GeoLocation gpsLocation,
                      GeoLocation gpsCorrectedLocation) {
        Intrinsics.checkParameterIsNotNull(date,
            "date");
        this.date = date;
        this.engineRpm = engineRpm;
        this.engineLoad = engineLoad;
        this.fuelSystemStatus = fuelSystemStatus;
        this.rawSpeed = rawSpeed;
        this.throttlePosition = throttlePosition;
        this.acceleration = acceleration;
        this.angularSpeed = angularSpeed;
        this.gpsLocation = gpsLocation;
        this.gpsCorrectedLocation = gpsCorrectedLocation;
    }

    public Date getDate() {
        return date;
    }

    public Float getEngineRpm() {
        return engineRpm;
    }

    public Float getEngineLoad() {
        return engineLoad;
    }

    public Vector3 getAcceleration() {
        return acceleration;
    }

    public Vector3 getAngularSpeed() {
        return angularSpeed;
    }

    public GeoLocation getGpsLocation() {
        return gpsLocation;
    }

    // A raw reading of 255 is reported as zero speed.
    public Float getRawSpeed() {
        // Intrinsics.areEqual compares the boxed value with equals, so only a stored value of
        // exactly 255.0f is replaced. Null stays null, and any other value, such as 254.9f, is
        // returned unchanged.
        Float speed = rawSpeed;
        return speed != null ?
                             (Intrinsics.areEqual(speed, 255.0f) ?
                                                  0.0f :
                                                  speed) :
                             null;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TimeSeries) {
                TimeSeries series = (TimeSeries) o;
                // Raw speed is compared as stored, so a sample holding 255 differs from one
                // holding 0 even though getRawSpeed returns 0 for both.
                return Intrinsics.areEqual(date, series.date) &&
                       Intrinsics.areEqual(engineRpm, series.engineRpm) &&
                       Intrinsics.areEqual(engineLoad, series.engineLoad) &&
                       Intrinsics.areEqual(fuelSystemStatus, series.fuelSystemStatus) &&
                       Intrinsics.areEqual(rawSpeed, series.rawSpeed) &&
                       Intrinsics.areEqual(throttlePosition, series.throttlePosition) &&
                       Intrinsics.areEqual(acceleration, series.acceleration) &&
                       Intrinsics.areEqual(angularSpeed, series.angularSpeed) &&
                       Intrinsics.areEqual(gpsLocation, series.gpsLocation) &&
                       Intrinsics.areEqual(gpsCorrectedLocation, series.gpsCorrectedLocation);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Date date_ = date;
        // Each field, counting null as 0, is folded in constructor order as hash * 31 plus its own
        // hash. This covers the same ten fields as equals, which keeps the two consistent.
        int hash = date_ != null ? date_.hashCode() : 0;
        Float engineRpm_ = engineRpm;
        hash = (hash * 31) +
               (engineRpm_ != null ? engineRpm_.hashCode() : 0);
        Float engineLoad_ = engineLoad;
        hash = (hash * 31) +
               (engineLoad_ != null ? engineLoad_.hashCode() : 0);
        Float fuelSystemStatus_ = fuelSystemStatus;
        hash = (hash * 31) +
               (fuelSystemStatus_ != null ? fuelSystemStatus_.hashCode() : 0);
        Float rawSpeed_ = rawSpeed;
        hash = (hash * 31) +
               (rawSpeed_ != null ? rawSpeed_.hashCode() : 0);
        Float throttlePosition_ = throttlePosition;
        hash = (hash * 31) +
               (throttlePosition_ != null ? throttlePosition_.hashCode() : 0);
        Vector3 acceleration_ = acceleration;
        hash = (hash * 31) +
               (acceleration_ != null ? acceleration_.hashCode() : 0);
        Vector3 angularSpeed_ = angularSpeed;
        hash = (hash * 31) +
               (angularSpeed_ != null ? angularSpeed_.hashCode() : 0);
        GeoLocation gpsLocation_ = gpsLocation;
        hash = (hash * 31) +
               (gpsLocation_ != null ? gpsLocation_.hashCode() : 0);
        GeoLocation gpsCorrectedLocation_ = gpsCorrectedLocation;
        return (hash * 31) +
               (gpsCorrectedLocation_ != null ? gpsCorrectedLocation_.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "TimeSeries(date=" +
               date +
               ", engineRpm=" +
               engineRpm +
               ", engineLoad=" +
               engineLoad +
               ", fuelSystemStatus=" +
               fuelSystemStatus +
               ", rawSpeed=" +
               rawSpeed +
               ", throttlePosition=" +
               throttlePosition +
               ", acceleration=" +
               acceleration +
               ", angularSpeed=" +
               angularSpeed +
               ", gpsLocation=" +
               gpsLocation +
               ", gpsCorrectedLocation=" +
               gpsCorrectedLocation +
               ")";
    }

    /**
     * Creation helpers reached through TimeSeries.FACTORY. They hold no state, so calls may come
     * in any order and from any caller.
     */
    public static final class TimeSeriesFactory {

        private TimeSeriesFactory() {
        }

        public TimeSeriesFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a GPS-only sample: date and location must be non-null, and every sensor, motion
         * and corrected-location field is left null.
         */
        public final TimeSeries fromGpsLocation(Date date,
                                                GeoLocation gpsLocation) {
            Intrinsics.checkParameterIsNotNull(date,
                "date");
            Intrinsics.checkParameterIsNotNull(gpsLocation,
                "gpsLocation");
            return new TimeSeries(date,
                                   null,
                                   null,
                                   null,
                                   null,
                                   null,
                                   null,
                                   null,
                                   gpsLocation,
                                   null);
        }

        /**
         * Builds a sensor sample with both GPS fields null. Only date is checked, so any reading
         * may be null, and rawSpeed is stored as given; the 255 adjustment applies only when the
         * value is read.
         */
        public final TimeSeries create(Date date,
                                       Float engineRpm,
                                       Float engineLoad,
                                       Float fuelSystemStatus,
                                       Float rawSpeed,
                                       Float throttlePosition,
                                       Vector3 acceleration,
                                       Vector3 angularSpeed) {
            Intrinsics.checkParameterIsNotNull(date,
                "date");
            return new TimeSeries(date,
                                   engineRpm,
                                   engineLoad,
                                   fuelSystemStatus,
                                   rawSpeed,
                                   throttlePosition,
                                   acceleration,
                                   angularSpeed,
                                   null,
                                   null);
        }
    }
}

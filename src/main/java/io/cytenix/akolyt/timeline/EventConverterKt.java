package io.cytenix.akolyt.timeline;

import io.cytenix.akolyt.trip2.Trip;
import io.cytenix.akolyt.trip2.UnsyncedTrip;
import kotlin.jvm.internal.Intrinsics;

public final class EventConverterKt {

    /**
     * Builds a TripDetail from an UnsyncedTrip; a null receiver is rejected. The arguments follow
     * the same order as toTripEvent(Trip), and only the trailing flag differs.
     */
    public static final TripDetail toTripEvent(UnsyncedTrip $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        // The last argument is false here and true in toTripEvent(Trip). Keep both argument lists
        // aligned when TripDetail's constructor changes: many neighbouring parameters share a
        // type, so a swap would still compile.
        return new TripDetail($receiver.getTripId(), $receiver.getCarId(), $receiver
                .getUserId(), $receiver.getDeviceId(), $receiver.getScore(), $receiver.getBonusScore(), $receiver
                .getDrivingScore(), $receiver.getDuration(), $receiver.getTotalDistance(),
                $receiver.getStartDate(), $receiver.getAverageEfficiency(), $receiver.getFreeRideDistance(), $receiver
                .getAppropriateGearDistance(), $receiver.getConstantSpeedDistance(), $receiver
                .getShiftUpsCount(), $receiver.getEarlyGearShiftUpsCount(), $receiver.getLateGearShiftUpsCount(), $receiver
                .getExcessiveAccelerationsCount(), $receiver.getExcessiveBrakingCount(), $receiver
                .getExcessiveBumpingCount(), $receiver.getExcessiveCorneringCount(), $receiver
                .getFreeWheelDuration(), $receiver.getGearDurations(), $receiver.getUnderRevvingDurations(), $receiver
                .getOverRevvingDurations(), $receiver.isLocationHidden(), $receiver.getNickname(), false);
    }

    /**
     * Counterpart of toTripEvent(UnsyncedTrip) for Trip; it passes true as the trailing flag.
     */
    public static final TripDetail toTripEvent(Trip $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");

        return new TripDetail($receiver.getTripId(), $receiver.getCarId(), $receiver
                .getUserId(), $receiver.getDeviceId(), $receiver.getScore(), $receiver.getBonusScore(), $receiver
                .getDrivingScore(), $receiver.getDuration(), $receiver.getTotalDistance(), $receiver
                .getStartDate(), $receiver.getAverageEfficiency(), $receiver.getFreeRideDistance(), $receiver
                .getAppropriateGearDistance(), $receiver.getConstantSpeedDistance(), $receiver
                .getShiftUpsCount(), $receiver.getEarlyGearShiftUpsCount(), $receiver.getLateGearShiftUpsCount(), $receiver
                .getExcessiveAccelerationsCount(), $receiver.getExcessiveBrakingCount(), $receiver
                .getExcessiveBumpingCount(), $receiver.getExcessiveCorneringCount(), $receiver
                .getFreeWheelDuration(), $receiver.getGearDurations(), $receiver.getUnderRevvingDurations(), $receiver
                .getOverRevvingDurations(), $receiver.isLocationHidden(), $receiver.getNickname(), true);
    }
}

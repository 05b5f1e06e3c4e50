/*
 * Loads one trip by id as a TripDetail, choosing its source by the synced flag. Synced trips come
 * from the local event repository as events, with load errors turned into ConversionException by
 * LoadErrorMapper and each event cast to Trip by LocalEventCaster. Unsynced trips come from the
 * unsynced trip repository. Both paths end in a converter that copies the trip's fields into a
 * TripDetail and stamps the matching synced value.
 */
package io.cytenix.akolyt.timeline;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.Single;
import io.cytenix.akolyt.trip2.EventRepository2;
import io.cytenix.akolyt.trip2.Trip;
import io.cytenix.akolyt.trip2.TripRepository;
import io.cytenix.akolyt.trip2.UnsyncedTrip;

public final class TripDetailMapper {
    private final EventRepository2 localEventRepository;
    private final TripRepository unsyncedTripRepository;

    public TripDetailMapper(EventRepository2 localEventRepository, TripRepository unsyncedTripRepository) {
        Intrinsics.checkParameterIsNotNull(localEventRepository, "localEventRepository");
        Intrinsics.checkParameterIsNotNull(unsyncedTripRepository, "unsyncedTripRepository");
        this.localEventRepository = localEventRepository;
        this.unsyncedTripRepository = unsyncedTripRepository;
    }

    /**
     * isSync true reads the local event repository and false reads the unsynced trip repository;
     * nothing runs until the returned Single is subscribed.
     */
    public final Single<TripDetail> getTripDetails(long tripId, boolean isSync) {
        Single<TripDetail> detail;
        if (isSync) {
            detail = this.loadLocalTrip(tripId);
        } else {
            detail = this.loadUnsyncedTrip(tripId);
        }

        return detail;
    }

    private final Single<TripDetail> loadUnsyncedTrip(long tripId) {
        // Each UnsyncedTrip the repository emits is converted field by field through
        // unsyncedToDetail.
        Single detail = unsyncedTripRepository.getTrip(tripId).map((io.reactivex.functions.Function) (new io.reactivex.functions.Function() {
            @Override
            public Object apply(Object o) {
                return this.toDetail((UnsyncedTrip) o);
            }

            public final TripDetail toDetail(UnsyncedTrip it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return TripDetailMapper.this.unsyncedToDetail(it);
            }
        }));

        // Throws at once if the mapped Single is null, before it reaches the caller.
        Intrinsics.checkExpressionValueIsNotNull(detail, "unsyncedTripRepository.g…map { it.toTripDetail() }");
        return detail;
    }

    private final Single<TripDetail> loadLocalTrip(long tripId) {
        // Any error from getEvent is replaced with a ConversionException, then the event is cast
        // to Trip and converted; a non-Trip event ends in ClassCastException instead.
        Single detail = this.localEventRepository.getEvent(tripId).onErrorResumeNext((io.reactivex.functions.Function) LoadErrorMapper.INSTANCE).map((io.reactivex.functions.Function) LocalEventCaster.INSTANCE).map((io.reactivex.functions.Function) (new io.reactivex.functions.Function() {
            @Override
            public Object apply(Object o) {
                return this.toDetail((Trip) o);
            }

            public final TripDetail toDetail(Trip it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return TripDetailMapper.this.localToDetail(it);
            }
        }));

        Intrinsics.checkExpressionValueIsNotNull(detail, "localEventRepository.get…map { it.toTripDetail() }");
        return detail;
    }

    private final TripDetail unsyncedToDetail(UnsyncedTrip trip) {
        // Passes false for synced because the trip came from the unsynced repository; endDate is
        // then derived inside TripDetail.
        return new TripDetail(trip.getTripId(), trip.getCarId(), trip.getUserId(), trip.getDeviceId(), trip.getScore(), trip.getBonusScore(), trip.getDrivingScore(), trip.getDuration(), trip.getTotalDistance(), trip.getStartDate(), trip.getAverageEfficiency(), trip.getFreeRideDistance(), trip.getAppropriateGearDistance(), trip.getConstantSpeedDistance(), trip.getShiftUpsCount(), trip.getEarlyGearShiftUpsCount(), trip.getLateGearShiftUpsCount(), trip.getExcessiveAccelerationsCount(), trip.getExcessiveBrakingCount(), trip.getExcessiveBumpingCount(), trip.getExcessiveCorneringCount(), trip.getFreeWheelDuration(), trip.getGearDurations(), trip.getUnderRevvingDurations(), trip.getOverRevvingDurations(), trip.isLocationHidden(), trip.getNickname(), false);
    }

    private final TripDetail localToDetail(Trip trip) {
        // Same field order as unsyncedToDetail but with synced set to true, since the trip came
        // from the local event store.
        return new TripDetail(trip.getTripId(), trip.getCarId(), trip.getUserId(), trip.getDeviceId(), trip.getScore(), trip.getBonusScore(), trip.getDrivingScore(), trip.getDuration(), trip.getTotalDistance(), trip.getStartDate(), trip.getAverageEfficiency(), trip.getFreeRideDistance(), trip.getAppropriateGearDistance(), trip.getConstantSpeedDistance(), trip.getShiftUpsCount(), trip.getEarlyGearShiftUpsCount(), trip.getLateGearShiftUpsCount(), trip.getExcessiveAccelerationsCount(), trip.getExcessiveBrakingCount(), trip.getExcessiveBumpingCount(), trip.getExcessiveCorneringCount(), trip.getFreeWheelDuration(), trip.getGearDurations(), trip.getUnderRevvingDurations(), trip.getOverRevvingDurations(), trip.isLocationHidden(), trip.getNickname(), true);
    }
}

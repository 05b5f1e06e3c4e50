/*
 * Turns one TripDetail into the eleven rows of the trip statistics list. For each statistic, a
 * flag from the held ChallengeState chooses between two items: a concrete item carrying the raw
 * value, a title string id, the reference score from a per-trip StatWeights and a rating lambda,
 * or a LockedStatItem carrying only the title. Distances are rated with
 * DescendingRatingComparator, where higher is better, and counts and durations with
 * AscendingRatingComparator, where lower is better. The returned list is freshly built and
 * mutable, and its order, not the order of construction, sets the display order.
 */
package io.cytenix.akolyt.trip.statistics;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.challenge.ChallengeState;
import io.cytenix.akolyt.timeline.TripDetail;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Converts trip detail raw data to list of statistics.
 */
public final class TripStatisticsBuilder {

    /**
     * Only its three boolean queries are used, and they are asked on each buildStatItems call
     * rather than cached here.
     */
    private final ChallengeState featureDetailsProvider;

    public TripStatisticsBuilder(final ChallengeState featureDetailsProvider) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(featureDetailsProvider, "featureDetailsProvider");

        this.featureDetailsProvider = featureDetailsProvider;
    }

    /**
     * A new StatWeights is made per call from total distance divided by 1000 and shared by the
     * items and lambdas of this trip, so the displayed scores and the ratings come from the same
     * object.
     */
    public final List<TripStatItem> buildStatItems(final TripDetail tripDetail) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(tripDetail, "tripDetail");

        StatWeights weights = new StatWeights(tripDetail.getTotalDistance() / 1000);

        TripStatItem freeRide;
        // isChallengeSelected gates only free ride; isChallengeCompleted gates constant speed,
        // braking, acceleration and cornering; isChallengeReady gates best gear, gear shifts,
        // revving and free wheel.
        if (featureDetailsProvider.isChallengeSelected()) {
            // The raw distance is shown as it is, while FreeRideRatingLambda rates it after
            // dividing by 1000; both read the same TripDetail.
            freeRide = new DistanceStatItem(tripDetail.getFreeRideDistance(),
                    R.string.trip_details_statistics_freeride_item, weights.scoreFor(StatType.FREE_RIDE_DISTANCE), new FreeRideRatingLambda(DescendingRatingComparator.INSTANCE, tripDetail, weights));
        } else {
            freeRide = new LockedStatItem(R.string.trip_details_statistics_freeride_item);
        }

        TripStatItem constantSpeed;
        if (featureDetailsProvider.isChallengeCompleted()) {
            constantSpeed = new DistanceStatItem(tripDetail.getConstantSpeedDistance(),
                    R.string.trip_details_statistics_constant_speed_item, weights.scoreFor(StatType.CONSTANT_SPEED_DISTANCE), new ConstantSpeedRatingLambda(DescendingRatingComparator.INSTANCE, tripDetail, weights));
        } else {
            constantSpeed = new LockedStatItem(R.string.trip_details_statistics_constant_speed_item);
        }

        TripStatItem bestGear;
        if (featureDetailsProvider.isChallengeReady()) {
            bestGear = new DistanceStatItem(tripDetail.getAppropriateGearDistance(),
                    R.string.trip_details_statistics_best_gear_item, weights.scoreFor(StatType.BEST_GEAR_DISTANCE), new BestGearRatingLambda(DescendingRatingComparator.INSTANCE, tripDetail, weights));
        } else {
            bestGear = new LockedStatItem(R.string.trip_details_statistics_best_gear_item);
        }

        TripStatItem braking;
        if (featureDetailsProvider.isChallengeCompleted()) {
            braking = new CountStatItem(tripDetail.getExcessiveBrakingCount(),
                    R.string.trip_details_statistics_braking_item, weights.scoreFor(StatType.EXCESSIVE_BRAKING_COUNT), new BrakingRatingLambda(AscendingRatingComparator.INSTANCE, tripDetail, weights));
        } else {
            braking = new LockedStatItem(R.string.trip_details_statistics_braking_item);
        }

        TripStatItem acceleration;
        if (featureDetailsProvider.isChallengeCompleted()) {
            acceleration = new CountStatItem(tripDetail.getExcessiveAccelerationsCount(),
                    R.string.trip_details_statistics_acceleration_item, weights.scoreFor(StatType.EXCESSIVE_ACCELERATION_COUNT), new AccelerationRatingLambda(AscendingRatingComparator.INSTANCE, tripDetail, weights));
        } else {
            acceleration = new LockedStatItem(R.string.trip_details_statistics_acceleration_item);
        }

        TripStatItem cornering;
        if (featureDetailsProvider.isChallengeCompleted()) {
            cornering = new CountStatItem(tripDetail.getExcessiveCorneringCount(),
                    R.string.trip_details_statistics_cornering_item, weights.scoreFor(StatType.EXCESSIVE_CORNERING_COUNT), new CorneringRatingLambda(AscendingRatingComparator.INSTANCE, tripDetail, weights));
        } else {
            cornering = new LockedStatItem(R.string.trip_details_statistics_cornering_item);
        }

        TripStatItem earlyShift;
        if (featureDetailsProvider.isChallengeReady()) {
            earlyShift = new CountStatItem(tripDetail.getEarlyGearShiftUpsCount(),
                    R.string.trip_details_statistics_early_shift_up_item, weights.scoreFor(StatType.EARLY_SHIFT_UP_COUNT), new EarlyShiftRatingLambda(AscendingRatingComparator.INSTANCE, tripDetail, weights));
        } else {
            earlyShift = new LockedStatItem(R.string.trip_details_statistics_early_shift_up_item);
        }

        TripStatItem lateShift;
        if (featureDetailsProvider.isChallengeReady()) {
            lateShift = new CountStatItem(tripDetail.getLateGearShiftUpsCount(),
                    R.string.trip_details_statistics_late_shit_up_item, weights.scoreFor(StatType.LATE_SHIFT_UP_COUNT), new LateShiftRatingLambda(AscendingRatingComparator.INSTANCE, tripDetail, weights));
        } else {
            lateShift = new LockedStatItem(R.string.trip_details_statistics_late_shit_up_item);
        }

        // The under-revving intervals in milliseconds are summed, with an empty list summing to 0,
        // and converted to whole seconds by truncation, so 1999 ms becomes 1 s. The long is then
        // narrowed by the int cast, and this runs even when the item ends up locked.
        int underRevvingSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(kotlin.collections.CollectionsKt.sumOfLong((Iterable<Long>) tripDetail.getUnderRevvingDurations()));
        TripStatItem underRevving;
        if (featureDetailsProvider.isChallengeReady()) {
            // Duration lambdas capture the precomputed seconds instead of the TripDetail, so the
            // displayed value and the rated value are the same integer.
            underRevving = new DurationStatItem(underRevvingSeconds,
                    R.string.trip_details_statistics_under_revving_item, weights.scoreFor(StatType.UNDER_REVVING_DURATION), new UnderRevvingRatingLambda(AscendingRatingComparator.INSTANCE, underRevvingSeconds, weights));
        } else {
            underRevving = new LockedStatItem(R.string.trip_details_statistics_under_revving_item);
        }

        int overRevvingSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(kotlin.collections.CollectionsKt.sumOfLong((Iterable<Long>) tripDetail.getOverRevvingDurations()));
        TripStatItem overRevving;
        if (featureDetailsProvider.isChallengeReady()) {
            overRevving = new DurationStatItem(overRevvingSeconds,
                    R.string.trip_details_statistics_over_revving_item, weights.scoreFor(StatType.OVER_REVVING_DURATION), new OverRevvingRatingLambda(AscendingRatingComparator.INSTANCE, overRevvingSeconds, weights));
        } else {
            overRevving = new LockedStatItem(R.string.trip_details_statistics_over_revving_item);
        }

        // Free wheel arrives as a single millisecond total rather than a list, so it is converted
        // directly.
        int freeWheelSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(tripDetail.getFreeWheelDuration());
        TripStatItem freeWheel;
        if (featureDetailsProvider.isChallengeReady()) {
            freeWheel = new DurationStatItem(freeWheelSeconds,
                    R.string.trip_details_statistics_freewheel_item, weights.scoreFor(StatType.FREE_WHEEL_DURATION), new FreeWheelRatingLambda(AscendingRatingComparator.INSTANCE, freeWheelSeconds, weights));
        } else {
            freeWheel = new LockedStatItem(R.string.trip_details_statistics_freewheel_item);
        }

        // Free wheel is listed after cornering although it is built last; moving an argument here
        // reorders the displayed rows.
        return kotlin.collections.CollectionsKt.mutableListOf(freeRide, constantSpeed,
                bestGear, braking, acceleration, cornering, freeWheel,
                earlyShift, lateShift, underRevving, overRevving);
    }
}

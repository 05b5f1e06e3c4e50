/*
 * Reconciles a mix of synced and unsynced trips in three steps, returning a new list in input
 * order. First it drops the latest synced trip when the latest unsynced trip straddles its end.
 * Next it finds the span from the earliest start to the latest end of the remaining synced trips.
 * Last it keeps every synced trip, but only those unsynced trips lying wholly outside that span.
 * The class holds no state.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.akolyt.timeline.TripDetail;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class TripOverlapResolver {

    public final List<TripDetail> resolve(List<TripDetail> trips) {
        List<TripDetail> filteredTrips = removeOverlappingTrip(trips);
        long max = maxEndTime(filteredTrips);
        long min = minStartTime(filteredTrips);
        return filterTrips(filteredTrips, max, min);
    }

    private List<TripDetail> removeOverlappingTrip(List<TripDetail> trips) {
        // Both lookups pick the latest-ending trip of each group, so only one pair of trips is
        // ever tested for overlap.
        TripDetail unSyncedTrip = this.findTripByFlag(trips, false);
        TripDetail syncedTrip = this.findTripByFlag(trips, true);
        if (this.overlaps(unSyncedTrip, syncedTrip)) {
            Collection<TripDetail> remaining = new ArrayList<>();
            for (TripDetail trip : trips) {
                // Removal uses equals, so every trip equal to the chosen synced trip is removed,
                // not just one.
                if (!Intrinsics.areEqual(trip, syncedTrip)) {
                    remaining.add(trip);
                }
            }

            trips = CollectionsKt.toList(remaining);
        }

        return trips;
    }

    /**
     * Only the synced trip's end date is used. For example, synced 10:00–11:00 with unsynced
     * 10:30–11:30 overlaps, and so does unsynced 9:00–12:00, but unsynced 10:15–10:45 does not.
     */
    private boolean overlaps(TripDetail unSyncedTrip, TripDetail localTrip) {
        return unSyncedTrip != null && localTrip != null &&
            unSyncedTrip.getStartDate().before(localTrip.getEndDate()) &&
            unSyncedTrip.getEndDate().after(localTrip.getEndDate());
    }


    // Latest-ending trip whose synced flag matches the given status.
    private TripDetail findTripByFlag(List<TripDetail> trips, boolean status) {
        Collection<TripDetail> matching = new ArrayList<>();
        for (TripDetail trip : trips) {
            if (trip.isSynced() == status) {
                matching.add(trip);
            }
        }

        // Sorting with the descending comparator makes the first element the latest-ending trip.
        // No match gives null.
        return (TripDetail) CollectionsKt.firstOrNull((Iterable) CollectionsKt.sortedWith((Iterable) ((List) matching), (Comparator) (new TripEndTimeComparator())));
    }


    /**
     * With no synced trips this returns Long.MIN_VALUE, so every unsynced trip later passes the
     * startsAfter test.
     */
    private long maxEndTime(List<TripDetail> trips) {
        Collection<TripDetail> syncedTrips = new ArrayList<>();
        for (TripDetail trip : trips) {
            if (trip.isSynced()) {
                syncedTrips.add(trip);
            }
        }

        Collection<Long> endTimes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(syncedTrips, 10));
        for (TripDetail trip : syncedTrips) {
            endTimes.add(trip.getEndDate().getTime());
        }

        Long maxEnd = (Long) CollectionsKt.maxOrNull((Iterable<Long>) ((List) endTimes));
        return maxEnd != null ? maxEnd.longValue() : Long.MIN_VALUE;
    }


    /**
     * With no synced trips this returns Long.MAX_VALUE, the matching sentinel for the endsBefore
     * test.
     */
    private long minStartTime(List<TripDetail> trips) {
        Collection<TripDetail> syncedTrips = new ArrayList<>();
        for (TripDetail trip : trips) {
            if (trip.isSynced()) {
                syncedTrips.add(trip);
            }
        }

        Collection<Long> startTimes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(syncedTrips, 10));
        for (TripDetail trip : syncedTrips) {
            startTimes.add(trip.getStartDate().getTime());
        }

        Long minStart = (Long) CollectionsKt.minOrNull((Iterable<Long>) ((List) startTimes));
        return minStart != null ? minStart.longValue() : Long.MAX_VALUE;
    }


    // Keeps synced trips and unsynced trips lying outside the synced time range.
    private List<TripDetail> filterTrips(List<TripDetail> trips, long maxEndTime, long minStartTime) {
        Collection<TripDetail> kept = new ArrayList<>();
        for (TripDetail trip : trips) {
            // The comparisons are strict. For example, with a synced span of 8:00–12:00, an
            // unsynced trip from 13:00 to 14:00 is kept. An unsynced trip from 11:00 to 13:00, or
            // one starting exactly at 12:00, is dropped.
            if (trip.isSynced() || this.startsAfter(trip, maxEndTime) || this.endsBefore(trip, minStartTime)) {
                kept.add(trip);
            }
        }

        return CollectionsKt.toList(kept);
    }


    private boolean endsBefore(TripDetail it, long startDate) {
        return it.getEndDate().getTime() < startDate;
    }

    private boolean startsAfter(TripDetail it, long endDate) {
        return it.getStartDate().getTime() > endDate;
    }
}

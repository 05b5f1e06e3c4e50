/*
 * Orders TripDetail objects by end date, latest first, because the second argument's date is
 * compared against the first's.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.akolyt.timeline.TripDetail;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class TripEndTimeComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues((Comparable) ((TripDetail) b).getEndDate(), (Comparable) ((TripDetail) a).getEndDate());
    }
}

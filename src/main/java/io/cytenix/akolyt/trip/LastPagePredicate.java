/*
 * Predicate that tells whether a fetched page of time series is the last one, judged only by a
 * null next link; TripLocationsLoader uses it to stop requesting pages.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.dto.PaginatedList;
import io.cytenix.dto.TimeSeriesDTO;
import io.reactivex.functions.Predicate;

final class LastPagePredicate<T> implements Predicate {
    public static final LastPagePredicate INSTANCE = new LastPagePredicate();

    @Override
    public boolean test(Object input) {
        return isLastPage((PaginatedList) input);
    }

    public final boolean isLastPage(PaginatedList<TimeSeriesDTO> pageWithNext) {
        return pageWithNext.getNext() == null;
    }
}

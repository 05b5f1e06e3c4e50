/*
 * Strips the paging wrapper from a server response and keeps only its list of time-series items;
 * TripLocationsLoader applies it after the last-page check has already seen the wrapper.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.dto.PaginatedList;
import io.cytenix.dto.TimeSeriesDTO;
import io.reactivex.functions.Function;

import java.util.List;

final class PageItemsExtractor<T, R> implements Function {
    public static final PageItemsExtractor INSTANCE = new PageItemsExtractor();

    public final List<TimeSeriesDTO> extractItems(PaginatedList<TimeSeriesDTO> it) {
        return it.getItems();
    }

    @Override
    public Object apply(Object input) {
        return extractItems((PaginatedList) input);
    }
}

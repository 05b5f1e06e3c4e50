/*
 * Concatenates two pages of time series into a new list, earlier page first. Reduce in
 * TripLocationsLoader folds every page through it, so the result keeps server order and neither
 * input list is changed.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.dto.TimeSeriesDTO;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

final class PageMerger<T1, T2, R> implements BiFunction<List<? extends TimeSeriesDTO>, List<? extends TimeSeriesDTO>, List<? extends TimeSeriesDTO>> {
    public static final PageMerger INSTANCE = new PageMerger();

    @Override
    public final List<TimeSeriesDTO> apply(List<? extends TimeSeriesDTO> lastPage, List<? extends TimeSeriesDTO> newPage) {
        List<TimeSeriesDTO> merged = new ArrayList<>(lastPage);
        merged.addAll(newPage);
        return merged;
    }
}

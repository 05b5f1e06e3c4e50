/*
 * Turns a trip's list of local raw rows into an Observable that emits each row in list order, so
 * later steps map rows one at a time; an empty list completes at once.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.core.persistence.room.LocalRawTimeSeriesEntity;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

final class SeriesFlattener<T, R> implements Function {
    public static final SeriesFlattener INSTANCE = new SeriesFlattener();

    public final Observable<LocalRawTimeSeriesEntity> flattenSeries(List<LocalRawTimeSeriesEntity> it) {
        return Observable.fromIterable((Iterable) it);
    }

    @Override
    public Object apply(Object input) {
        return flattenSeries((List<LocalRawTimeSeriesEntity>) input);
    }
}

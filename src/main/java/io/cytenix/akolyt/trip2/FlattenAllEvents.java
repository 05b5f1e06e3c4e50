/*
 * A stateless, shared function that turns a List of event entities into an Observable that emits
 * each element in list order. loadEvents uses it on the all-events path. A non-List input fails
 * the cast.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.core.persistence.room.ServerEventEntity;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

final class FlattenAllEvents<T, R> implements Function {

    public static final FlattenAllEvents INSTANCE = new FlattenAllEvents();

    public final Observable<ServerEventEntity> flatten(List it) {
        Observable observable = Observable.fromIterable((Iterable) it);
        return observable;
    }

    @Override
    public Object apply(Object value) {
        return this.flatten((List) value);
    }
}

/*
 * Stateless shared function that turns a device list into an Observable emitting each element in
 * iteration order, so updateDevices can marshal entries one by one before toList regathers them.
 */
package io.cytenix.akolyt.device;

import io.cytenix.core.device.Device;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

final class ListToObservable<T, R> implements Function<T, R>

{

    public static final ListToObservable instance = new ListToObservable();


    public final Observable<Device> toObservable(List<Device> it) {
        return Observable.fromIterable((Iterable) it);
    }

    public Object apply(Object o) {
        return toObservable((List) o);
    }
}

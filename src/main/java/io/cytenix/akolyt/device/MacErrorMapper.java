/*
 * Stateless shared error mapper that replaces any throwable with a failed Single holding a
 * RemoteDeviceException built from it, used after the MAC-address lookup.
 */
package io.cytenix.akolyt.device;

import io.cytenix.core.device.RemoteDeviceException;
import io.cytenix.core.persistence.room.DeviceEntity;
import io.reactivex.Single;
import io.reactivex.functions.Function;

final class MacErrorMapper<T, R> implements Function<T, R> {

    public static final MacErrorMapper instance = new MacErrorMapper();


    public final Single<DeviceEntity> mapError(Throwable it) {
        return Single.error((Throwable) new RemoteDeviceException(it));
    }

    public Object apply(Object o) {
        return mapError((Throwable) o);
    }
}

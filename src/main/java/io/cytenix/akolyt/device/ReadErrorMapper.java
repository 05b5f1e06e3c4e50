/*
 * Stateless shared error mapper that turns any read failure into a failed Single holding a
 * LocalDeviceException, which FallbackMapper then recognises in updateDevices.
 */
package io.cytenix.akolyt.device;

import io.cytenix.core.device.LocalDeviceException;
import io.cytenix.core.persistence.room.DeviceEntity;
import io.reactivex.Single;
import io.reactivex.functions.Function;

final class ReadErrorMapper<T, R> implements Function<T, R> {

    public static final ReadErrorMapper instance = new ReadErrorMapper();


    public final Single<DeviceEntity> mapError(Throwable it) {
        return Single.error((Throwable) new LocalDeviceException(it));
    }

    public Object apply(Object o) {
        return mapError((Throwable) o);
    }
}

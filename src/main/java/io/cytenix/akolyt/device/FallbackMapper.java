/*
 * Error handler for updateDevices: a LocalDeviceException, raised when the current device cannot
 * be read, is replaced by the original device list so the update still proceeds; any other error
 * is passed on.
 */
package io.cytenix.akolyt.device;

import io.cytenix.core.device.Device;
import io.cytenix.core.device.LocalDeviceException;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

final class FallbackMapper<T, R> implements Function<T, R>

{
    final List devices;


    FallbackMapper(List list) {
        this.devices = list;
    }


    public final SingleSource<? extends List<Device>> recover(Throwable it) {
        return it instanceof LocalDeviceException ? (SingleSource) Single.just(this.devices) : (SingleSource) Single.error(it);
    }

    public Object apply(Object o) {
        return recover((Throwable) o);
    }
}

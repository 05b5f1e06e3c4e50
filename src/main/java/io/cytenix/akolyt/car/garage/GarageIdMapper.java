/*
 * Maps a Device to its integer id, which the garage lookup then sends to the server.
 */
package io.cytenix.akolyt.car.garage;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.device.Device;

final class GarageIdMapper
implements io.reactivex.functions.Function<Device, Integer> {
    public static final GarageIdMapper INSTANCE = new GarageIdMapper();

    public final int toId(Device device) {
        Intrinsics.checkParameterIsNotNull((Object)device, (String)"it");
        return device.getId();
    }

    @Override
    public Integer apply(Device device) {
        // The int result is autoboxed to fit the Function<Device, Integer> signature.
        return this.toId(device);
    }
}

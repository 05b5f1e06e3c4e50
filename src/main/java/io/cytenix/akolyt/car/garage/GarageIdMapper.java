package io.cytenix.akolyt.car.garage;

import b.e.b.j;

import io.cytenix.core.device.Device;

/**
 * Turns the current device into the integer id used to request its garage from the server.
 */
final class GarageIdMapper
implements io.d.d.e<Device, Integer> {
    public static final GarageIdMapper INSTANCE = new GarageIdMapper();

    public final int toId(Device device) {
        j.b((Object)device, (String)"it");
        return device.getId();
    }

    @Override
    public Integer apply(Device device) {
        return this.toId(device);
    }
}

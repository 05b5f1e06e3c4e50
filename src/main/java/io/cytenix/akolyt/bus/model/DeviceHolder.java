/*
 * Immutable holder for one Device reference, fixed at construction and read through getDevice.
 */
package io.cytenix.akolyt.bus.model;

import io.cytenix.core.device.Device;

public class DeviceHolder {
    private final Device device;


    public DeviceHolder(Device currentDevice) {
        this.device = currentDevice;
    }


    public Device getDevice() {
        return device;
    }

}

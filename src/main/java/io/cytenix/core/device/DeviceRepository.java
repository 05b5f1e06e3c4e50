package io.cytenix.core.device;

import io.d.b_2;
import io.d.p;

/**
 * The interface any repository accessing devices data has to implement.
 */
public interface DeviceRepository {

  /**
   * Destroys the selected device.
   */
  b_2 removeDevice();

  /**
   * Deletes the devices from the local data source.
   */
  b_2 clearDevice();

  p<Device> getDevice();

  p<Device> getDeviceByMacAddress(String macAddress);

  p<Device> getDeviceBySerialNumber(String serialNumber);
  /**
   * Takes the device list from the remote source and hands it to local storage.
   */
  b_2 refreshDevices();
}

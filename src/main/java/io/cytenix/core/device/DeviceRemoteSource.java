package io.cytenix.core.device;

import io.d.p;

import java.util.List;

/**
 * The interface any remote device data source has to implement.
 */
public interface DeviceRemoteSource {

  /**
   * Fetches devices from the remote server.
   *
   * @return a [Single] containing the list of devices.
   */
  p<List<Device>> fetchDevices();

  /**
   * Fetches a devices by Serial Number using a remote data source.
   *
   * @return a [Single] containing device information.
   */
  p<Device> fetchDeviceBySerialNumber(String serialNumber);
}

package io.cytenix.core.device;

import io.reactivex.Single;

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
  Single<List<Device>> fetchDevices();

  /**
   * Fetches a devices by Serial Number using a remote data source.
   *
   * @return a [Single] containing device information.
   */
  Single<Device> fetchDeviceBySerialNumber(String serialNumber);
}

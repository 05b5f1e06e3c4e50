package io.cytenix.core.device;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The interface any repository accessing devices data has to implement.
 */
public interface DeviceRepository {

  /**
   * Destroys the selected device.
   */
  Completable removeDevice();

  /**
   * Deletes the devices from the local data source.
   */
  Completable clearDevice();

  Single<Device> getDevice();

  Single<Device> getDeviceByMacAddress(String macAddress);

  Single<Device> getDeviceBySerialNumber(String serialNumber);
  /**
   * Takes the device list from the remote source and hands it to local storage.
   */
  Completable refreshDevices();
}

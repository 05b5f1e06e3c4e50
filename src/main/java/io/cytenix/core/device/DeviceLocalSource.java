package io.cytenix.core.device;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * The interface any local device data source has to implement.
 */
public interface DeviceLocalSource {

  /**
   * Fetches a single device from local source.
   *
   * @return a [Single] containing device information.
   */
  Single<Device> getDevice();

  /**
   * Saves device by using a local data source.
   *
   * @return a [Single] containing device information.
   */
  Single<Device> saveDevice(Device device);

  /**
   * Removes a device if it exists.
   */
  Completable removeDevice();

  /**
   * Fetches a device by its serial number using a local data source.
   *
   * @return a [Single] containing device information.
   */
  Single<Device> getDeviceBySerialNumber(String serialNumber);

  /**
   * Fetches a device by its mac address using a local data source.
   *
   * @return a [Single] containing device information.
   */
  Single<Device> getDeviceByMacAddress(String macAddress);

  /**
   * Updates local devices using last fetched device information.
   *
   * @param device latest device information fetched from backend.
   */
  Completable updateDevices(List<Device> device);

  /**
   * Deletes device using the specified local data source.
   */
  Completable clearDevice();
}

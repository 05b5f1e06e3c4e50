package io.cytenix.core.device;

import io.d.b_2;
import io.d.p;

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
  p<Device> getDevice();

  /**
   * Saves device by using a local data source.
   *
   * @return a [Single] containing device information.
   */
  p<Device> saveDevice(Device device);

  /**
   * Removes a device if it exists.
   */
  b_2 removeDevice();

  /**
   * Fetches a device by its serial number using a local data source.
   *
   * @return a [Single] containing device information.
   */
  p<Device> getDeviceBySerialNumber(String serialNumber);

  /**
   * Fetches a device by its mac address using a local data source.
   *
   * @return a [Single] containing device information.
   */
  p<Device> getDeviceByMacAddress(String macAddress);

  /**
   * Updates local devices using last fetched device information.
   *
   * @param device latest device information fetched from backend.
   */
  b_2 updateDevices(List<Device> device);

  /**
   * Deletes device using the specified local data source.
   */
  b_2 clearDevice();
}

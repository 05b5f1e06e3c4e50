package io.cytenix.core.device;

import b.e.b.j;

import io.d.b_2;
import io.d.d.e;
import io.d.p;

import java.util.List;

/**
 * The dedicated repository for fetching device information
 * both from remote networking and local disk.
 */
public final class DeviceRepositoryImpl implements DeviceRepository {

  private final DeviceRemoteSource remoteSource;
  private final DeviceLocalSource localSource;

  /**
   * Only the local source is used; nothing reaches the remote source.
   */
  @Override
  public b_2 removeDevice() {
    return localSource.removeDevice();
  }

  @Override
  public b_2 clearDevice() {
    return localSource.clearDevice();
  }

  @Override
  public p<Device> getDevice() {
    return localSource.getDevice();
  }

  @Override
  public p<Device> getDeviceByMacAddress(String macAddress) {
    j.b(macAddress, "macAddress");
    return localSource.getDeviceByMacAddress(macAddress);
  }

  /**
   * Fetches a device by its serial number from the local source, falling back
   * to the remote source and saving the fetched device locally.
   *
   * @param serialNumber - the serial number of the device to fetch.
   * @return the device.
   */
  @Override
  public p<Device> getDeviceBySerialNumber(String serialNumber) {
    j.b(serialNumber, "serialNumber");
    // The handler below receives the Throwable from the local lookup and never inspects its type,
    // so any local failure, not only an absent device, leads to a remote fetch by the same serial
    // number.
    p<Device> result = localSource.getDeviceBySerialNumber(serialNumber)
      .e((e) (new e() {
        @Override
        public Object apply(Object o) {
          return fetchFromRemote((Throwable) o);
        }

        final p<Device> fetchFromRemote(Throwable it) {
          j.b(it, "it");
          return remoteSource.fetchDeviceBySerialNumber(serialNumber)
            .a((e) (new e() {
              @Override
              public Object apply(Object o) {
                return saveLocally((Device) o);
              }

              // What saveDevice yields becomes the result, rather than the device exactly as
              // fetched.
              final p saveLocally(Device device) {
                j.b(device, "device");
                return localSource.saveDevice(device);
              }
            }));
        }
      }));
    j.a(result, "localSource.getDeviceByS\u2026vice) }\n                }");
    return result;
  }

  /**
   * Refresh local devices using last data from backend.
   */
  @Override
  public b_2 refreshDevices() {
    // The whole fetched list, even an empty one, goes to updateDevices in one call.
    b_2 result = remoteSource.fetchDevices()
      .c((e) (new e() {
        @Override
        public Object apply(Object o) {
          return updateLocalDevices((List) o);
        }

        final b_2 updateLocalDevices(List<Device> it) {
          j.b(it, "it");
          return localSource.updateDevices(it);
        }
      }));
    j.a(result, "remoteSource.fetchDevice\u2026ource.updateDevices(it) }");
    return result;
  }

  public DeviceRepositoryImpl(DeviceRemoteSource remoteSource, DeviceLocalSource localSource) {
    j.b(remoteSource, "remoteSource");
    j.b(localSource, "localSource");
    this.remoteSource = remoteSource;
    this.localSource = localSource;
  }
}

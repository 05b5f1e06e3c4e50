/*
 * Routes device requests between a remote and a local source. Reads of the current device, lookup
 * by MAC address, removal and clearing go straight to the local source. A serial-number lookup
 * tries local storage first and, only if that fails, fetches the device remotely and saves it
 * locally before emitting it. Refreshing fetches the full list remotely and passes it to the local
 * source's updateDevices.
 */
package io.cytenix.core.device;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Completable;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.List;

/**
 * The dedicated repository for fetching device information
 * both from remote networking and local disk.
 */
public final class DeviceRepositoryImpl implements DeviceRepository {

  private final DeviceRemoteSource remoteSource;
  private final DeviceLocalSource localSource;

  @Override
  public Completable removeDevice() {
    return localSource.removeDevice();
  }

  @Override
  public Completable clearDevice() {
    return localSource.clearDevice();
  }

  @Override
  public Single<Device> getDevice() {
    return localSource.getDevice();
  }

  @Override
  public Single<Device> getDeviceByMacAddress(String macAddress) {
    Intrinsics.checkParameterIsNotNull(macAddress, "macAddress");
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
  public Single<Device> getDeviceBySerialNumber(String serialNumber) {
    Intrinsics.checkParameterIsNotNull(serialNumber, "serialNumber");
    // onErrorResumeNext reacts to any error from the local lookup, not only to a missing device,
    // so a local read failure also leads to a remote fetch.
    Single<Device> result = localSource.getDeviceBySerialNumber(serialNumber)
      .onErrorResumeNext((Function) (new Function() {
        @Override
        public Object apply(Object o) {
          return fetchFromRemote((Throwable) o);
        }

        final Single<Device> fetchFromRemote(Throwable it) {
          Intrinsics.checkParameterIsNotNull(it, "it");
          // The remote call is built only inside this handler, so a local hit never touches the
          // remote source; a remote error reaches the subscriber unchanged.
          return remoteSource.fetchDeviceBySerialNumber(serialNumber)
            .flatMap((Function) (new Function() {
              @Override
              public Object apply(Object o) {
                return saveLocally((Device) o);
              }

              // The caller receives what saveDevice emits, so a failed save fails the whole lookup
              // even when the remote fetch succeeded.
              final Single saveLocally(Device device) {
                Intrinsics.checkParameterIsNotNull(device, "device");
                return localSource.saveDevice(device);
              }
            }));
        }
      }));
    Intrinsics.checkExpressionValueIsNotNull(result, "localSource.getDeviceByS\u2026vice) }\n                }");
    return result;
  }

  /**
   * Refresh local devices using last data from backend.
   */
  @Override
  public Completable refreshDevices() {
    // Completes only after updateDevices completes; if the fetch fails, nothing is passed to the
    // local source and the error ends the Completable.
    Completable result = remoteSource.fetchDevices()
      .flatMapCompletable((Function) (new Function() {
        @Override
        public Object apply(Object o) {
          return updateLocalDevices((List) o);
        }

        final Completable updateLocalDevices(List<Device> it) {
          Intrinsics.checkParameterIsNotNull(it, "it");
          return localSource.updateDevices(it);
        }
      }));
    Intrinsics.checkExpressionValueIsNotNull(result, "remoteSource.fetchDevice\u2026ource.updateDevices(it) }");
    return result;
  }

  public DeviceRepositoryImpl(DeviceRemoteSource remoteSource, DeviceLocalSource localSource) {
    Intrinsics.checkParameterIsNotNull(remoteSource, "remoteSource");
    Intrinsics.checkParameterIsNotNull(localSource, "localSource");
    this.remoteSource = remoteSource;
    this.localSource = localSource;
  }
}

/*
 * Declares the device storage calls: blocking inserts, deletes and a token update, plus lookups by
 * id, MAC address or serial number and of the current device, each delivered as a Single.
 */
package io.cytenix.core.persistence.room;

import io.reactivex.Single;

import java.util.List;

public interface DeviceDao {

    long insert(DeviceEntity device);

    void insertAll(List<DeviceEntity> devices);

    void deleteAll();

    Single<DeviceEntity> findById(long deviceId);

    Single<DeviceEntity> findByMacAddress(String macAddress);

    Single<DeviceEntity> findBySerialNumber(String serialNumber);

    Single<DeviceEntity> getCurrentDevice();

    void updateToken(String token);

    void clear();
}

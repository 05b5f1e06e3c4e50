package io.cytenix.core.persistence.room;

import io.d.p;

import java.util.List;

/**
 * getCurrentDevice and updateToken take no key, so the implementation alone picks the row.
 */
public interface DeviceDao {

    long insert(DeviceEntity device);

    void insertAll(List<DeviceEntity> devices);

    void deleteAll();

    p<DeviceEntity> findById(long deviceId);

    p<DeviceEntity> findByMacAddress(String macAddress);

    p<DeviceEntity> findBySerialNumber(String serialNumber);

    p<DeviceEntity> getCurrentDevice();

    void updateToken(String token);

    void clear();
}

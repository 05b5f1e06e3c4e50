/*
 * Keeps devices in a local Room table through DeviceDao and exposes each read and write as an
 * RxJava Single or Completable, converting rows with DeviceMarshaller in both directions. Lookup
 * failures are rewrapped: the current-device read becomes LocalDeviceException, MAC and serial
 * lookups become RemoteDeviceException. getDevice is the shared read that updateDevices and
 * getDeviceByMacAddress build on. The fromCallable writes run only on subscription and on whatever
 * scheduler the caller applies.
 */
package io.cytenix.akolyt.device;

import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceLocalSource;
import io.cytenix.core.persistence.room.DeviceDao;
import io.cytenix.core.persistence.room.DeviceEntity;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public final class DeviceRepository implements DeviceLocalSource {

    private final DeviceDao deviceDao;
    private final DeviceMarshaller marshaller;


    public DeviceRepository(DeviceDao deviceDao, DeviceMarshaller marshaller) {
        super();
        this.deviceDao = deviceDao;
        this.marshaller = marshaller;
    }


    @Override
    public final Single<Device> getDevice() {
        // Reads the row the DAO reports as current and converts it. The error mapper sits before
        // map, so only DAO failures become LocalDeviceException; an exception thrown during
        // conversion, such as a bad stored URI, passes through unwrapped.
        return getCurrentDeviceEntity().onErrorResumeNext((Function) ReadErrorMapper.instance).map((Function) new Function() {

            public final Device mapToDevice(DeviceEntity it) {
                return marshaller.toDevice(it);
            }

            @Override
            public Object apply(Object o) {
                return mapToDevice((DeviceEntity) o);
            }
        });
    }

    private final Single<DeviceEntity> getCurrentDeviceEntity() {
        return this.deviceDao.getCurrentDevice();
    }

    @Override
    public final Completable clearDevice() {
        // Nothing is cleared until subscription; the Unit return only satisfies Callable, and an
        // exception from clear arrives as onError.
        Completable callableCompletable = Completable.fromCallable(new Callable<Unit>() {
            public final void execute() {
                deviceDao.clear();
            }

            @Override
            public Unit call() {
                execute();
                return Unit.INSTANCE;

            }
        });
        return callableCompletable;
    }

    @Override
    public final Single<Device> saveDevice(final Device device) {
        // Inserts the marshalled row, reads it back by the long the insert returns, and converts
        // that row, so the result is what the database holds, not the argument: a device with
        // rotation y null comes back with no rotation. Errors are not rewrapped.
        Single deviceSingle = Single.fromCallable(new Callable<Object>() {
            public final long execute() {
                DeviceEntity deviceEntity = marshaller.toEntity(device);
                return deviceDao.insert(deviceEntity);
            }


            @Override
            public Object call() {
                // The primitive long is boxed to Long for findSaved below.
                return execute();
            }
        }).flatMap((Function) new Function() {

            public final Single findSaved(Long it) {
                return deviceDao.findById(it.longValue());
            }

            @Override
            public Object apply(Object o) {
                return findSaved((Long) o);
            }
        }).map((Function) new Function() {

            public final Device mapToDevice(DeviceEntity it) {
                return marshaller.toDevice(it);
            }

            @Override
            public Object apply(Object o) {
                return mapToDevice((DeviceEntity) o);
            }
        });
        return deviceSingle;
    }

    @Override
    public final Single<Device> getDeviceByMacAddress(String macAddress) {
        // Only lookup errors become RemoteDeviceException. On a match, deleteAll runs first, then
        // updateToken with the match's MAC, then getDevice; doOnSuccess, map and flatMap fix that
        // order, and getDevice's failures arrive as LocalDeviceException.
        Single deviceEntityDtoToDevice = this.deviceDao.findByMacAddress(macAddress).onErrorResumeNext((Function) MacErrorMapper.instance).doOnSuccess((Consumer) new Consumer() {

            public void accept(DeviceEntity deviceDto) {
                deviceDao.deleteAll();
            }

            @Override
            public void accept(Object o) {
                accept((DeviceEntity) o);
            }

        }).map((Function) new Function() {
            public final void updateTokenFor(DeviceEntity it) {
                deviceDao.updateToken(it.getMacAddress());
            }

            @Override
            public Object apply(Object o) {
                updateTokenFor((DeviceEntity) o);
                // Unit only carries control into the next flatMap; its value is ignored.
                return Unit.INSTANCE;
            }
        }).flatMap((Function) new Function() {

            public final Single reloadDevice(Unit it) {
                return DeviceRepository.this.getDevice();
            }


            @Override
            public Object apply(Object o) {
                return reloadDevice((Unit) o);
            }
        });
        return deviceEntityDtoToDevice;
    }

    @Override
    public final Completable removeDevice() {
        // Same deferred shape as clearDevice, but calls deleteAll rather than clear.
        Completable callableCompletable = Completable.fromCallable(new Callable<Unit>() {
            public final void execute() {
                deviceDao.deleteAll();
            }

            @Override
            public Unit call() {
                execute();
                return Unit.INSTANCE;

            }
        });
        return callableCompletable;
    }

    @Override
    public final Single<Device> getDeviceBySerialNumber(String serialNumber) {
        // As in getDevice, only the lookup's errors are rewrapped, here as RemoteDeviceException;
        // conversion errors pass through unchanged.
        Single deviceEntityDtoToDevice = this.deviceDao.findBySerialNumber(serialNumber).onErrorResumeNext((Function) SerialErrorMapper.instance).map((Function) new Function() {

            public final Device mapToDevice(DeviceEntity it) {
                return marshaller.toDevice(it);
            }

            @Override
            public Object apply(Object o) {
                return mapToDevice((DeviceEntity) o);
            }
        });
        return deviceEntityDtoToDevice;
    }

    @Override
    public final Completable updateDevices(final List<Device> devices) {
        // Reads the current device, marks the entry in devices with its id as current, then
        // marshals each entry and inserts all in one insertAll call. If the current device cannot
        // be read (LocalDeviceException) the list is stored unchanged; other errors end the
        // Completable. Example: current id 7 and devices with ids 3 and 7 store 3 as given and 7
        // with current true.
        Completable completableFlatMapCompletable = getDevice().map((Function) new Function() {

            public final List mapDevices(Device it) {
                Iterable iterable = devices;
                // Presized to the input size, or 10 when devices is not a Collection. An empty
                // devices list still reaches insertAll, with an empty list.
                Collection collection = (Collection) new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (Object item : iterable) {
                    Device device = (Device) item;
                    collection.add(withCoupon(device, it.getId()));
                }

                return (List) collection;
            }

            @Override
            public Object apply(Object o) {
                return mapDevices((Device) o);
            }
        })
                .onErrorResumeNext((Function) new FallbackMapper(devices))
                .flatMapObservable((Function) ListToObservable.instance).map((Function) new Function() {


            public final DeviceEntity mapToEntity(Device it) {
                return marshaller.toEntity(it);
            }

            @Override
            public Object apply(Object o) {
                return mapToEntity((Device) o);
            }
        })
                .toList().flatMapCompletable((Function) new Function() {

            public final Completable insertRows(List<DeviceEntity> it) {
                return insertEntities(it);
            }

            @Override
            public Object apply(Object o) {
                return insertRows((List) o);
            }

        });
        return completableFlatMapCompletable;
    }


    /**
     * Defers one insertAll for the whole batch until subscription; Unit only satisfies Callable.
     */
    private final Completable insertEntities(final List<DeviceEntity> devices) {
        Completable completableFromCallable = Completable.fromCallable(new Callable<Unit>() {
            public final void execute() {
                List list = devices;
                deviceDao.insertAll(list);
            }

            @Override
            public Unit call() {
                execute();
                return Unit.INSTANCE;

            }

        });
        return completableFromCallable;
    }


    // Marks the device whose id matches as current; mask 495 keeps every other field at its default.
    private final Device withCoupon(Device device, int currentId) {
        Device copy;
        // A device with another id is returned as the same instance, so it keeps whatever current
        // flag it arrived with.
        if (device.getId() == currentId) {
            copy = Device.copy$default(device, 0, null, null, null, true, null, null, null, false, 495, null);
        } else {
            copy = device;
        }
        return copy;
    }

}

/*
 * Reports whether a device is usable by chaining three lookups in order: the stored user, then the
 * device, then the car. The user and device values are not inspected; each step only has to
 * succeed for the next one to start. A successful car lookup becomes true through
 * AlwaysTrueMapper. ErrorRecoveryMapper turns the known user, device and car exceptions into false
 * and passes any other error on.
 */
package io.cytenix.core;

import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserFacade;

/**
 * Check device availability.
 *
 * @property userDataSource
 *     [UserFacade].
 * @property deviceDataSource
 *     [DeviceRepository].
 * @property carDataSource
 *     [CarRepository].
 */
public final class DeviceAvailabilityChecker {

    private final UserFacade userDataSource;
    private final DeviceRepository deviceDataSource;
    private final CarRepository carDataSource;

    /**
     * Constructor.
     *
     * @param userDataSource
     *     [UserFacade].
     * @param deviceDataSource
     *     [DeviceRepository].
     * @param carDataSource
     *     [CarRepository].
     */
    public DeviceAvailabilityChecker(UserFacade userDataSource, DeviceRepository deviceDataSource,
                                     CarRepository carDataSource) {
        this.userDataSource = userDataSource;
        this.deviceDataSource = deviceDataSource;
        this.carDataSource = carDataSource;
    }

    /**
     * Check if device is available.
     *
     * @return `true` if device is available. `false` otherwise.
     */
    public final Single<Boolean> observeAvailability() {
        // The device lookup starts only after getUser succeeds. An error at any step skips the
        // later lookups and goes straight to onErrorResumeNext.
        Single availability = this.userDataSource.getUser().flatMap((Function) new Function() {
            @Override
            public Object apply(Object o) {
                return requestDevice((User) o);
            }

            public final Single requestDevice(User it) {
                // The user value is ignored; only the device repository is queried, through the
                // static accessor below.
                return DeviceAvailabilityChecker.getDeviceDataSource(DeviceAvailabilityChecker.this).getDevice();
            }
        }).flatMap((Function) new Function() {
            @Override
            public Object apply(Object o) {
                return requestCar((Device) o);
            }

            public final Single requestCar(Device it) {
                // The car result is what the map step turns into true.
                return DeviceAvailabilityChecker.getCarDataSource(DeviceAvailabilityChecker.this).getCar();
            }
        }).map((Function) AlwaysTrueMapper.INSTANCE).onErrorResumeNext((Function) ErrorRecoveryMapper.INSTANCE);
        return availability;
    }

    /**
     * Used by the anonymous Function in observeAvailability to reach the device repository;
     * getCarDataSource below does the same for the car repository.
     */
    public static final DeviceRepository getDeviceDataSource(DeviceAvailabilityChecker checker) {
        return checker.deviceDataSource;
    }

    public static final CarRepository getCarDataSource(DeviceAvailabilityChecker checker) {
        return checker.carDataSource;
    }
}

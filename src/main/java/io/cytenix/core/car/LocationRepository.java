/*
 * Resolves the car's last known location while respecting the device's tracking policy and the
 * user's display preference. The constructor assembles one Single that first checks whether the
 * device makes tracking mandatory. If it does not, the Single checks whether the user allows the
 * location to be shown, and fails with LocationDisabledException otherwise. When allowed, it
 * merges the car's last location event with the locally stored one and keeps the newer. Every case
 * with no usable location is mapped to SignatureException.
 */
package io.cytenix.core.car;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.user.LocationStore;
import io.cytenix.core.user.UserFacade;
import io.cytenix.dto.LocationEventDTO;

import java.util.NoSuchElementException;

public final class LocationRepository {

    private final UserFacade userRepository;
    private final CarRepository carRepository;
    private final LocationStore carLocationRepository;
    private final DeviceRepository deviceRepository;
    /**
     * Assembled once in the constructor. The inner lookup chain is created anew inside flatMap for
     * every subscription, so no result is cached here.
     */
    private final Single<LocationEventDTO> location;

    public LocationRepository(UserFacade userDataSource,
                              CarRepository carDataSource,
                              LocationStore carLocationDataSource,
                              DeviceRepository deviceDataSource) {
        this.userRepository = userDataSource;
        this.carRepository = carDataSource;
        this.carLocationRepository = carLocationDataSource;
        this.deviceRepository = deviceDataSource;
        Single<LocationEventDTO> trackingLocation = isTrackingMandatory()
                .flatMap(locationTrackingMandatory -> {
                    final Single<LocationEventDTO> location;
                    if (locationTrackingMandatory) {
                        location = loadCarLocation();
                    } else {
                        location = userRepository.getUser().flatMap(it -> {
                            final Single<LocationEventDTO> result;
                            if (it.getLocationDisplayed()) {
                                result = loadCarLocation();
                            } else {
                                result = Single.error(new LocationDisabledException());
                            }
                            return result;
                        });
                    }
                    return location;
                });
        this.location = trackingLocation;
    }

    public Single<LocationEventDTO> getLocation() {
        return location;
    }

    private Single<Boolean> isTrackingMandatory() {
        return deviceRepository.getDevice().map(Device::isLocationTrackingMandatory);
    }

    // Picks the most recent of the car's last location event and the locally stored one.
    private Single<LocationEventDTO> loadCarLocation() {
        // Goes through getCar, so this source refreshes the car from the server and saves it
        // locally before its event is read.
        final Observable<LocationEventDTO> carEvent = carRepository.getCar()
                .map(car -> {
                    final LocationEventDTO lastLocationEvent = car.getLastLocationEvent();
                    if (lastLocationEvent != null) {
                        return lastLocationEvent;
                    } else {
                        throw new CarSaveException();
                    }
                })
                .toObservable()
                .onErrorResumeNext(error -> {
                    // Any other error, such as a failed refresh that is not an IOException, fails
                    // the whole lookup instead of being skipped.
                    if (error instanceof DeviceException
                            || error instanceof CarSaveException) {
                        // Missing car or car location: this source is skipped.
                        //
                        return Observable.empty();
                    } else {
                        return Observable.error(error);
                    }
                });
        // Reads the stored event on subscription. A missing event, or one without coordinates,
        // becomes an empty source rather than an error.
        final Observable<LocationEventDTO> accEvent = Single.fromCallable(() -> {
            final LocationEventDTO lastLocation = carLocationRepository.getLastLocation();
            if (lastLocation != null) {
                return lastLocation;
            } else {
                throw new CarFetchException();
            }
        }).doOnSuccess(event -> {
            if (event.getLocation() == null) {
                throw new CarFetchException();
            }
        }).toObservable().onErrorResumeNext(throwable -> {
            if (throwable instanceof CarFetchException) {
                return Observable.empty();
            } else {
                return Observable.error(throwable);
            }
        });
        // Each source emits at most one event, so reduce compares at most two. For example, dates
        // 1000 and 2500 keep the 2500 event. On equal dates the later-arriving event wins, because
        // a is kept only when it is strictly newer. When both sources are empty, reduce completes
        // empty and toSingle signals NoSuchElementException.
        final Single<LocationEventDTO> lastLocation =
                Observable.merge(carEvent, accEvent)
                        .reduce((a, b) ->
                                a.getDate() > b.getDate()
                                        ? a
                                        : b)
                        .doOnSuccess(locationEvent -> {
                            // This check is needed because the car's own event is not checked for
                            // a null location, unlike the stored one.
                            if (locationEvent.getLocation() == null) {
                                throw new SignatureException();
                            }
                        })
                        .toSingle();
        return lastLocation
                .onErrorResumeNext(error -> {
                    if (error instanceof NoSuchElementException) {
                        // No data from any source.
                        //
                        return Single.error(new SignatureException());
                    } else {
                        return Single.error(error);
                    }
                });
    }
}

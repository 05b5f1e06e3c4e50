/*
 * Drives the car setup steps. Events from an attached dongle controller move progress along, and
 * each step is published through two BehaviorSubjects. A received signature is paired through the
 * pairing repository, then checked on the dongle, and a successful lock loads the local car to
 * choose the next step. The presenter also writes the car's details and mileage back through the
 * car repository. Every RxJava chain subscribes on subscribeScheduler, delivers on
 * observeScheduler and is kept in one CompositeDisposable that dispose clears. attach must be
 * called before dongle callbacks can arrive, and detach or dispose removes the listener.
 */
package io.cytenix.akolyt.setup;

import timber.log.Timber;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;
import io.cytenix.akolyt.car.CarValidator;
import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.core.StorageKey;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarMapper;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.car.PairingRepository;
import io.cytenix.core.car.TooManyCarsException;
import io.cytenix.core.car.VehicleSignature;
import io.cytenix.core.device2.CarSignature;
import io.cytenix.core.device2.DeviceController;
import io.cytenix.core.device2.DongleListener;
import io.cytenix.core.device2.DongleListenerAdapter;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.GearboxTypeDTO;

public final class CarSetupPresenter implements SetupContract.SetupEventView {
    private final SetupContract.SetupNavigator stepCallback;
    private final PairingRepository carResolverService;
    private final CarRepository carDataSource;
    private final SharedPreferencesStore preferencesRepository;
    private final Scheduler subscribeScheduler;

    /**
     * May be null before attach or after detach, so each use copies it to a local and checks for
     * null first.
     */
    private DeviceController dongleMessenger;
    private final Scheduler observeScheduler;
    /**
     * Holds the latest progress event so a late subscriber receives the current step at once;
     * getPosition exposes it.
     */
    private final BehaviorSubject<SetupContract.SignatureEvent> stateSubject;
    /**
     * Holds the last dongle signature; identifyCarByRegistration reads its value, so that method
     * does nothing until onSignature has fired at least once.
     */
    private final BehaviorSubject<CarSignature> signatureSubject;
    private final CompositeDisposable disposables;
    private final CarMapper carMapper;

    /**
     * Translates dongle callbacks into progress events, and into either the next pairing action or
     * a CAR_IDENTIFICATION_FAILURE error.
     */
    private final DongleListener dongleListener = new DongleListenerAdapter() {
        @Override
        public void onSignature(CarSignature signature) {
            // The signature is stored before registerCar runs, because an empty VIN routes to the
            // registration number step, and identifyCarByRegistration later rebuilds the request
            // from this stored value.
            getPosition().onNext(SetupContract.SignatureEvent.GET_SIGNATURE_SUCCESS);
            getCategory().onNext(signature);
            registerCar(signature.getVin(), signature.getVhid(), signature.getProtocol());
        }

        @Override
        public void onFinished() {
            // An onFinished callback is always reported as a failed signature read.
            getPosition().onNext(SetupContract.SignatureEvent.GET_SIGNATURE_ERROR);
            stepCallback.showError(SetupContract.SetupError.CAR_IDENTIFICATION_FAILURE);
        }

        @Override
        public void onLockChanged(boolean isLocked) {
            if (isLocked) {
                // A locked dongle means validation succeeded, so the local car is loaded to decide
                // whether details still need entering.
                getPosition().onNext(SetupContract.SignatureEvent.VALIDATE_SIGNATURE_SUCCESS);
                loadCurrentCar();
            } else {
                getPosition().onNext(SetupContract.SignatureEvent.VALIDATE_SIGNATURE_ERROR);
                stepCallback.showError(SetupContract.SetupError.CAR_IDENTIFICATION_FAILURE);
            }
        }

        @Override
        public void onError() {
            // Dongle errors are reported as a failed signature write, with the same user-facing
            // error as the other failures.
            getPosition().onNext(SetupContract.SignatureEvent.WRITE_SIGNATURE_ERROR);
            stepCallback.showError(SetupContract.SetupError.CAR_IDENTIFICATION_FAILURE);
        }
    };

    public CarSetupPresenter(SetupContract.SetupNavigator stepCallback,
                             PairingRepository carResolverService,
                             CarRepository carDataSource,
                             SharedPreferencesStore preferencesRepository,
                             Scheduler subscribeScheduler,
                             Scheduler observeScheduler) {
        this.stepCallback = stepCallback;
        this.carResolverService = carResolverService;
        this.carDataSource = carDataSource;
        this.preferencesRepository = preferencesRepository;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;

        // Created without an initial value, so getValue returns null until the first onNext.
        BehaviorSubject<SetupContract.SignatureEvent> state = BehaviorSubject.create();
        this.stateSubject = state;

        BehaviorSubject<CarSignature> signatures = BehaviorSubject.create();
        this.signatureSubject = signatures;
        this.disposables = new CompositeDisposable();
        this.carMapper = new CarMapper();
    }

    public BehaviorSubject<SetupContract.SignatureEvent> getPosition() {
        return stateSubject;
    }

    public BehaviorSubject<CarSignature> getCategory() {
        return signatureSubject;
    }

    @Override
    public void dispose() {
        DeviceController messenger = dongleMessenger;
        if (messenger != null) messenger.removeListener(dongleListener);
        // clear() disposes the running subscriptions but leaves the container usable, so later
        // calls can still add to it; dongleMessenger is not reset here.
        disposables.clear();
    }

    /**
     * Registers the listener on the new controller only; with null, no listener is added and
     * identifyCar falls back to goBack.
     */
    public void attach(DeviceController dongleMessenger) {
        this.dongleMessenger = dongleMessenger;
        final DeviceController messenger = this.dongleMessenger;
        if (messenger != null) messenger.addListener(dongleListener);
    }

    /**
     * Clearing the reference makes a later pairing success call goBack instead of
     * validating on the dongle.
     */
    public void detach() {
        DeviceController messenger = dongleMessenger;
        if (messenger != null) messenger.removeListener(dongleListener);
        this.dongleMessenger = null;
    }

    @Override
    public void start() {
    }

    /**
     * No schedulers are applied here, so the caller decides where the lookup and the mapping run.
     */
    public Single<String> getCurrentMileageText() {
        Single result = carDataSource.getLocalCar().map((Function) new Function() {
            @Override
            public Object apply(Object o1) {
                return toMileageText((Car) o1);
            }

            public final String toMileageText(Car it) {
                return formatMileage(it.getMileage());
            }
        });
        return result;
    }

    private String formatMileage(Float mileage) {
        if (mileage != null) {
            // The mileage is divided by 1000 and rounded to the nearest whole number. For example,
            // 12499 gives "12" and 12500 gives "13", while null gives an empty string.
            return String.valueOf(Math.round(mileage / 1000));
        } else {
            return "";
        }
    }

    public void updateMileageAndFuel(float mileage, int fuelLevel) {
        // The fuel level is stored at once and stays stored even if the car update below fails.
        preferencesRepository.put(StorageKey.INITIAL_FUEL_LEVEL, Integer.valueOf(fuelLevel));
        // The mileage argument is in thousands: MileageMapper multiplies it by 1000, so 12.5 is
        // saved as 12500. A successful save moves to the mileage and fuel step, and any failure in
        // the chain shows GENERIC_ERROR.
        disposables.add(carDataSource.getLocalCar()
                .map(new MileageMapper<Car, Car>(mileage))
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o1) {
                        return saveMileage((Car) o1);
                    }

                    public final Single saveMileage(Car it) {
                        return carDataSource.updateCar(it);
                    }
                })
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o1) {
                        onMileageUpdated((Car) o1);
                    }

                    public final void onMileageUpdated(Car car) {
                        stepCallback.goToStep(SetupContract.StepType.CAR_MILEAGE_AND_FUEL_LEVEL);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o1) {
                        onUpdateMileageError((Throwable) o1);
                    }

                    public final void onUpdateMileageError(Throwable e1) {
                        Timber.e(e1, "Error while updating car mileage");
                        stepCallback.showError(SetupContract.SetupError.GENERIC_ERROR);
                    }
                }));
    }

    public void stopDongleSession() {
        // Does nothing while no controller is attached.
        DeviceController messenger = dongleMessenger;
        if (messenger != null) messenger.stopSession();
    }

    private void registerCar(String vin, String vhid, Integer protocol) {
        // Without a VIN the signature cannot be paired alone, so the user is sent to the
        // registration number step instead.
        if (vin == null || vin.length() == 0) {
            stepCallback.replaceStep(SetupContract.StepType.CAR_REGISTRATION_NUMBER);
            return;
        }

        // The registration number is left null; identifyCarByRegistration supplies it on the
        // second attempt.
        VehicleSignature signature = new VehicleSignature(null, vin, vhid, protocol);
        identifyCar(signature);
    }

    private void identifyCar(VehicleSignature signature) {
        // Pairing completes without a value. On success, validation starts on the dongle, and its
        // result comes back through onLockChanged.
        disposables.add(carResolverService.createPairingForSignature(signature)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Action() {
                    @Override
                    public final void run() {
                        // Read once, so the null check and the call use the same reference even if
                        // detach runs in between.
                        final DeviceController dongle = dongleMessenger;
                        if (dongle != null) {
                            dongle.validateSignature();
                        } else {
                            stepCallback.goBack();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o1) {
                        onIdentifyError((Throwable) o1);
                    }

                    public final void onIdentifyError(Throwable e1) {
                        Timber.e(e1, "car identification failed");
                        // Only TooManyCarsException gets its own message; any other failure is
                        // shown as an identification failure.
                        if (e1 instanceof TooManyCarsException) {
                            stepCallback.showError(SetupContract.SetupError.TOO_MANY_CARS);
                        } else {
                            stepCallback.showError(SetupContract.SetupError.CAR_IDENTIFICATION_FAILURE);
                        }
                    }
                }));
    }

    private void loadCurrentCar() {
        // Runs only after a successful lock, and completes the pairing flow by choosing the next
        // step.
        disposables.add(carDataSource.getLocalCar()
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o1) {
                        onCurrentCarLoaded((Car) o1);
                    }

                    public final void onCurrentCarLoaded(Car car) {
                        // A complete car skips straight to mileage and fuel, while an incomplete
                        // one goes to the car information form.
                        if (CarValidator.isComplete(car)) {
                            stepCallback.replaceStep(SetupContract.StepType.CAR_MILEAGE_AND_FUEL_LEVEL);
                        } else {
                            stepCallback.replaceStep(SetupContract.StepType.CAR_INFORMATION);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o1) {
                        onLoadCarError((Throwable) o1);
                    }

                    public final void onLoadCarError(Throwable e1) {
                        Timber.e(e1, "No current car error");
                        stepCallback.showError(SetupContract.SetupError.GENERIC_ERROR);
                    }
                }));
    }

    /**
     * Overwrites the local car's details and saves it, then moves to the car information step.
     */
    public void createCar(String make, String model, int year,
                          EngineTypeDTO engineType,
                          GearboxTypeDTO gearBoxType,
                          boolean hybrid) {
        // The local car is converted to a DTO so that CarFieldsMapper can set the six entered
        // values. Fields it does not set come from that DTO. The result is mapped back to a Car
        // and passed to updateCar.
        disposables.add(carDataSource.getLocalCar()
                .map(new Function() {
                    @Override
                    public Object apply(Object o1) {
                        return toCarDto((Car) o1);
                    }

                    public final CarDTO toCarDto(Car it) {
                        return carMapper.toDto(it);
                    }
                })
                .map(new CarFieldsMapper<CarDTO, CarDTO>(make, model, year, engineType, gearBoxType, hybrid))
                .map(new Function() {
                    @Override
                    public Object apply(Object o1) {
                        return fromCarDto((CarDTO) o1);
                    }

                    public final Car fromCarDto(CarDTO it) {
                        return carMapper.fromDto(it);
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o1) {
                        return saveCar((Car) o1);
                    }

                    public final Single saveCar(Car it) {
                        return carDataSource.updateCar(it);
                    }
                })
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o1) {
                        onCarCreated((Car) o1);
                    }

                    public final void onCarCreated(Car car) {
                        stepCallback.goToStep(SetupContract.StepType.CAR_INFORMATION);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o1) {
                        onCreateCarError((Throwable) o1);
                    }

                    public final void onCreateCarError(Throwable e1) {
                        // Every failure in the chain, including a failed lookup or mapping, is
                        // logged and shown as NETWORK_ERROR.
                        Timber.e(e1);
                        stepCallback.showError(SetupContract.SetupError.NETWORK_ERROR);
                    }
                }));
    }


    public void identifyCarByRegistration(String registrationNumber) {
        // Returns null if no signature has arrived yet, in which case the call is silently
        // ignored.
        final CarSignature signature = getCategory().getValue();
        if (signature != null) {
            // Rebuilds the pairing request from the stored VIN, vhid and protocol, this time with
            // the entered registration number.
            VehicleSignature vehicleSignature = new VehicleSignature(registrationNumber, signature.getVin(), signature.getVhid(), Integer.valueOf(signature.getProtocol()));
            identifyCar(vehicleSignature);
        }
    }
}

/*
 * Drives the setup flow by turning dongle controller callbacks and device-clearing results into
 * navigator calls and stream events. A DongleListener is registered when a DeviceController is
 * attached and removed on detach or dispose. Its callbacks push DongleState, FlashEvent and
 * GprsEvent values into BehaviorSubjects that screens read, and change steps through
 * SetupNavigator. showSerialNumber clears the device for a serial number and then connects the
 * controller with the device token. The car lookup runs on the injected schedulers and is tracked
 * for disposal. Methods that need the controller go back when none is attached, so
 * attachDongleMessenger must come before them.
 */
package io.cytenix.akolyt.setup;

import timber.log.Timber;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.cytenix.akolyt.account.DeviceClearer;
import io.cytenix.akolyt.profile.UserStorage;
import io.cytenix.core.car.PairingRepository;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.device2.ConnectionState;
import io.cytenix.core.device2.DeviceController;
import io.cytenix.core.device2.DongleListener;
import io.cytenix.core.device2.DongleListenerAdapter;
import io.cytenix.core.device2.DongleStatus;
import io.cytenix.core.device2.UpdateStatus;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserMapper;
import io.cytenix.dto.CouponDTO;
import io.cytenix.dto.EulaDTO;

public final class SetupPresenter implements SetupContract.SerialNumberView {

    /**
     * This class changes steps and reports errors only through this navigator.
     */
    private final SetupContract.SetupNavigator stepCallback;
    private final DeviceRepository deviceDataSource;
    private final UserStorage userRepository;
    private final PairingRepository carResolverService;
    /**
     * Repository and clearing work is subscribed on subscribeScheduler and observed on
     * observeScheduler, so navigator calls from those results run on the observe scheduler.
     */
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;


    /**
     * Null until attachDongleMessenger and after detachDongleMessenger; every use in this class
     * checks for null first.
     */
    private DeviceController dongleMessenger;

    /**
     * Each subject replays its latest value to new subscribers, so a screen that subscribes late
     * still sees the current connection, flash, GPRS, EULA or coupon state; none of them is
     * completed in this class.
     */
    private final BehaviorSubject<SetupContract.DongleState> connectionStateSubject = BehaviorSubject.create();
    private final BehaviorSubject<SetupContract.FlashEvent> flashStateSubject = BehaviorSubject.create();
    private final BehaviorSubject<SetupContract.GprsEvent> gprsStateSubject = BehaviorSubject.create();
    private final BehaviorSubject<EulaDTO> eulaSubject = BehaviorSubject.create();
    private final BehaviorSubject<CouponDTO> couponSubject = BehaviorSubject.create();

    public BehaviorSubject<SetupContract.DongleState> getConnectionStates() {
        return connectionStateSubject;
    }

    public BehaviorSubject<SetupContract.FlashEvent> getFlashStates() {
        return flashStateSubject;
    }

    public BehaviorSubject<SetupContract.GprsEvent> getGprsStates() {
        return gprsStateSubject;
    }

    public BehaviorSubject<EulaDTO> getEulaStates() {
        return eulaSubject;
    }

    public BehaviorSubject<CouponDTO> getCouponStates() {
        return couponSubject;
    }

    /**
     * Tracks the car lookups; clearing it cancels any lookup still running, so its result never
     * reaches the navigator.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    // Resolves the car paired with the current device, then asks for mileage and fuel level.
    private void matchCarAndDevice() {
        // The paired car is queried only after the device arrives, because the query needs its id.
        // An error in either stage goes to the error handler, and each call adds a new
        // subscription.
        disposables.add(deviceDataSource
                .getDevice()
                .flatMap(device -> carResolverService.getPairedCar(device.getId()))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(car -> stepCallback.replaceStep(SetupContract.StepType.CAR_MILEAGE_AND_FUEL_LEVEL),
                        e -> {
                            Timber.e(e, "Matching car and device failed!");
                            stepCallback.showError(SetupContract.SetupError.CAR_IDENTIFICATION_FAILURE);
                        }));
    }

    /**
     * Registered in attachDongleMessenger. No scheduler is applied to these callbacks, so they run
     * on whatever thread the controller calls them from.
     */
    private final DongleListener dongleListener = new DongleListenerAdapter() {


        @Override
        public void onStateChanged(ConnectionState status) {
            // Each handled ConnectionState maps to the DongleState with the same name; with no
            // default branch, any other value is ignored.
            switch (status) {
                case CONNECTING: {
                    getConnectionStates().onNext(SetupContract.DongleState.CONNECTING);
                    // Every CONNECTING state also sends the flow to the PLUG step, so a reconnect
                    // starts again from there.
                    stepCallback.goToStep(SetupContract.StepType.PLUG);
                    break;
                }
                case DISCONNECTED:
                    getConnectionStates().onNext(SetupContract.DongleState.DISCONNECTED);
                    break;
                case FIRMWARE_CHECKED:
                    getConnectionStates().onNext(SetupContract.DongleState.FIRMWARE_CHECKED);
                    break;
                case CAR_CHECKED:
                    getConnectionStates().onNext(SetupContract.DongleState.CAR_CHECKED);
                    break;
                case EULA_CHECKED:
                    getConnectionStates().onNext(SetupContract.DongleState.EULA_CHECKED);
                    break;
                case CONNECTED:
                    getConnectionStates().onNext(SetupContract.DongleState.CONNECTED);
                    break;
                case TOKEN_ACCEPTED:
                    getConnectionStates().onNext(SetupContract.DongleState.TOKEN_ACCEPTED);
                    break;
            }
        }

        @Override
        public void onStatus(final DongleStatus status) {
            // Order matters: an unplugged status is reported as an error even if it also needs a
            // vehicle signature. Only a plugged dongle that needs no signature starts the car
            // lookup.
            if (!status.isPlugged()) {
                stepCallback.showError(SetupContract.SetupError.DONGLE_UNPLUGGED);
            }
            else if (status.isNeedVhSignature()) {
                stepCallback.replaceStep(SetupContract.StepType.TURN_ON);
            }
            else {
                matchCarAndDevice();
            }
        }


        @Override
        public void onStarted() {
            // A start notification from the controller is reported as INVALID_TOKEN.
            stepCallback.showError(SetupContract.SetupError.INVALID_TOKEN);
        }

        @Override
        public void onAttached() {
            stepCallback.replaceStep(SetupContract.StepType.UPDATE);
        }

        @Override
        public void onDetached() {
            stepCallback.replaceStep(SetupContract.StepType.WAIT_FOR_UPGRADE);
        }

        @Override
        public void onConnectedChanged(boolean connected) {
            // True emits FlashDone on the flash stream; false reports DONGLE_UPDATE_ERROR and
            // emits nothing.
            if (connected) {
                getFlashStates().onNext(SetupContract.FlashEvent.FlashDone.INSTANCE);
            }
            else {
                stepCallback.showError(SetupContract.SetupError.DONGLE_UPDATE_ERROR);
            }
        }

        @Override
        public void onBatteryLevel(int progress) {
            // Each value is wrapped and pushed as flash progress, for example 40 shows as
            // Flashing(progress=40) to flash-state observers.
            getFlashStates().onNext(new SetupContract.FlashEvent.FlashProgress(progress));
        }

        @Override
        public void onFirmwareStatus(UpdateStatus status,
                                     Integer progress) {
            // Failure statuses become GprsError, progress statuses become their matching event,
            // and any status not listed is ignored.
            switch (status) {
                case CRC_FAILED:
                case FLASH_READ_FAILED:
                case WRITE_FAILED:
                case TIMEOUT:
                case GPRS_DOWNLOADING_ERROR:
                case GPRS_WRONGSTATE:
                case GPRS_CHECKING_ERROR:
                    getGprsStates().onNext(new SetupContract.GprsEvent.GprsError(status));
                    break;

                // Emits an error event and also hands the condition to the controller, if one is
                // still attached.
                case GPRS_NOSERVICE:
                    getGprsStates().onNext(new SetupContract.GprsEvent.GprsError(status));

                    if (dongleMessenger != null) {
                        dongleMessenger.handleGprsNoService();
                    }
                    break;

                case GPRS_WRITING:
                    // Progress is passed on as received and may be null.
                    getGprsStates().onNext(new SetupContract.GprsEvent.GprsWriting(progress));
                    break;

                case GPRS_CHECKING:
                    getGprsStates().onNext(SetupContract.GprsEvent.GprsChecking.INSTANCE);
                    break;

                case GPRS_DOWNLOADING:
                    getGprsStates().onNext(SetupContract.GprsEvent.GprsDownloading.INSTANCE);
                    break;

                // Emits no event; only the controller is told, if one is attached.
                case GPRS_UPTODATE:
                    if (dongleMessenger != null) {
                        dongleMessenger.handleGprsUpToDate();
                    }
                    break;
            }
        }
    };

    /**
     * No work starts here; the listener is registered only once a controller is attached.
     */
    public SetupPresenter(SetupContract.SetupNavigator stepCallback,
                          DeviceRepository deviceDataSource,
                          UserStorage userRepository,
                          PairingRepository carResolverService,
                          Scheduler subscribeScheduler,
                          Scheduler observeScheduler) {
        this.stepCallback = stepCallback;
        this.deviceDataSource = deviceDataSource;
        this.userRepository = userRepository;
        this.carResolverService = carResolverService;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    @Override
    public void start() {
    }

    /**
     * Call detachDongleMessenger before attaching another controller: only the new reference is
     * kept, so an earlier controller would keep this listener. Passing null only clears the field.
     */
    public void attachDongleMessenger(DeviceController dongleMessenger) {
        this.dongleMessenger = dongleMessenger;
        if (this.dongleMessenger != null) {
            this.dongleMessenger.addListener(dongleListener);
        }
    }

    /**
     * Removes the listener before dropping the reference; afterwards proceed and startUpgrade go
     * back instead of acting.
     */
    public void detachDongleMessenger() {
        if (this.dongleMessenger != null) {
            this.dongleMessenger.removeListener(dongleListener);
        }

        this.dongleMessenger = null;
    }

    /**
     * Unlike detachDongleMessenger, this keeps the controller reference and leaves the subjects
     * open.
     */
    @Override
    public void dispose() {
        if (this.dongleMessenger != null) {
            dongleMessenger.removeListener(dongleListener);
        }

        // clear disposes the tracked lookups but leaves the container usable, so a later
        // matchCarAndDevice still works.
        this.disposables.clear();
    }

    @Override
    public void showSerialNumber(String serialNumber) {
        // Each call creates a new DeviceClearer and starts it at once; the callback maps each
        // outcome to a step, an error or a stream event.
        new DeviceClearer(
                deviceDataSource,
                serialNumber,
                new DeviceClearer.DeviceClearCallback() {
                    @Override
                    public void onDeviceCleared(Device device) {
                        // The cleared device's token opens the dongle connection; with no
                        // controller attached the flow goes back instead.
                        if (dongleMessenger != null) {
                            dongleMessenger.connect(device.getToken());
                            stepCallback.goToStep(SetupContract.StepType.SERIAL_NUMBER);
                        }
                        else {
                            stepCallback.goBack();
                        }
                    }

                    @Override
                    public void onGenericError() {
                        stepCallback.showError(SetupContract.SetupError.GENERIC_ERROR);
                    }

                    @Override
                    public void onCouponRequired(CouponDTO coupon) {
                        // The payload is published before the step changes, so the SIGN_EULA
                        // screen gets it replayed when it subscribes.
                        getCouponStates().onNext(coupon);
                        stepCallback.replaceStep(SetupContract.StepType.SIGN_EULA);
                    }

                    @Override
                    public void onEulaRequired(EulaDTO eulasToRemove) {
                        // Same order as the coupon case: publish first, then switch to SIGN_EULA.
                        getEulaStates().onNext(eulasToRemove);
                        stepCallback.replaceStep(SetupContract.StepType.SIGN_EULA);
                    }

                    @Override
                    public void onDeviceLimitReached() {
                        stepCallback.showError(SetupContract.SetupError.TOO_MANY_USER_DEVICE);
                    }

                    @Override
                    public void onRateLimited() {
                        stepCallback.showError(SetupContract.SetupError.TEMPORARY_ACCESS_RESTRICTION);
                    }

                    @Override
                    public void onWrongSerialNumber() {
                        stepCallback.showError(SetupContract.SetupError.INVALID_SERIAL_NUMBER);
                    }
                },
                subscribeScheduler,
                observeScheduler).clearDevice();
    }

    public void signEula(EulaDTO eula) {
        // Reads the cached user synchronously and maps it before signing; success goes to
        // SIGN_EULA and failure reports GENERIC_ERROR.
        User user = new UserMapper().toUser(userRepository.getCachedUser());
        new EulaSigner(user, new EulaSigner.EulaSignCallback() {
            @Override
            public void onSigned() {
                stepCallback.goToStep(SetupContract.StepType.SIGN_EULA);
            }

            @Override
            public void onSignError() {
                stepCallback.showError(SetupContract.SetupError.GENERIC_ERROR);
            }
        }).signEula(eula);
    }

    public void proceed() {
        // Moving forward needs an attached controller; with none the flow goes back.
        if (dongleMessenger != null) {
            stepCallback.goToNextStep();
        }
        else {
            stepCallback.goBack();
        }
    }

    public void onDongleUpdateTimeout() {
        // Only reports DONGLE_UPDATE_TIMEOUT; the upgrade and the streams are left as they are.
        stepCallback.showError(SetupContract.SetupError.DONGLE_UPDATE_TIMEOUT);
    }

    public void startUpgrade() {
        // The upgrade starts only on an attached controller; otherwise the flow goes back, as in
        // proceed.
        if (dongleMessenger != null) {
            dongleMessenger.startUpgrade();
        }
        else {
            stepCallback.goBack();
        }
    }
}

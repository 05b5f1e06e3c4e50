/*
 * Presenter for the main screen that turns dongle connection callbacks, the stored car, trip
 * activity, device changes and diagnostics into Rx subjects the view observes, and records the
 * resulting connection and config state. subscribe and the subscribe* methods start long-lived
 * subscriptions that work on the io scheduler and deliver results on the Android main thread, so
 * presenter state changes there. onDongleConnected opens per-connection streams into
 * connectionDisposable, and onDongleDisconnected and onDongleReleased dispose them and reset to
 * NOT_CONNECTED. unsubscribe disposes every stored subscription and clears the connection streams.
 */
package io.cytenix.akolyt.main;

import android.text.TextUtils;

import java.util.Objects;

import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.car.diagnostic.DiagnosticDetails;
import io.cytenix.akolyt.car.diagnostic.DiagnosticRepository;
import io.cytenix.akolyt.dongle.DongleCallback;
import io.cytenix.akolyt.dongle.DongleStatusSource;
import io.cytenix.akolyt.trip.TripRecorder;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.device2.DeviceController;
import io.cytenix.core.device2.DongleSession;
import io.cytenix.core.device2.Outcome;

public final class MainPresenter implements DongleCallback, VehicleState.Presenter {

    private final DeviceRepository deviceRepository;
    private final DiagnosticRepository diagnosticRepository;
    private final TripRecorder tripService;
    private final CarRepository carDataSource;
    /**
     * BehaviorSubjects replay their latest value to each new subscriber, so a view that subscribes
     * late still sees the last state; those built with create hold no value until the first
     * emission.
     */
    private final io.reactivex.subjects.Subject<Boolean> carSetupRequiredSubject = io.reactivex.subjects.BehaviorSubject.create();
    private final io.reactivex.subjects.Subject<Boolean> hasCarSubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * Starts at EmptyCarState so the first subscriber immediately gets a no-dialog state.
     */
    private final io.reactivex.subjects.Subject<VehicleState.CarState> dialogSubject = io.reactivex.subjects.BehaviorSubject.createDefault(VehicleState.CarState.EmptyCarState.instance);
    private final io.reactivex.subjects.Subject<Boolean> connectionUpdatedSubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * Seeded with false; only subscribeDeviceChanges emits true, when a device arrives while no
     * dongle session is active.
     */
    private final io.reactivex.subjects.Subject<Boolean> disconnectedSubject = io.reactivex.subjects.BehaviorSubject.createDefault(false);
    /**
     * Holds the selected menu item id, starting at R.id.action_home; navigateTo reads its current
     * value to skip repeats.
     */
    private final io.reactivex.subjects.BehaviorSubject<Integer> menuItemSubject = io.reactivex.subjects.BehaviorSubject.createDefault(R.id.action_home);
    /**
     * A PublishSubject keeps no value, so a disconnect signal reaches only the subscribers present
     * at that moment.
     */
    private final io.reactivex.subjects.Subject<Boolean> navigationSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Each of these five holds one subscription started by subscribe or a subscribe* method and
     * released in unsubscribe.
     */
    private io.reactivex.disposables.Disposable deviceDisposable;
    private io.reactivex.disposables.Disposable carDisposable;
    private io.reactivex.disposables.Disposable carSetupDisposable;
    private io.reactivex.disposables.Disposable carSetupRequiredDisposable;
    private io.reactivex.disposables.Disposable deviceErrorsDisposable;
    /**
     * Both are set in onDongleConnected and nulled in onDongleDisconnected and onDongleReleased;
     * subscribeDeviceChanges treats a null serviceProperties as no active session.
     */
    private DongleSession dongleController;
    private DongleStatusSource serviceProperties;
    /**
     * Holds the subscriptions of the current dongle connection; each connect creates a new
     * composite and replaces this reference.
     */
    private io.reactivex.disposables.CompositeDisposable connectionDisposable;
    /**
     * Until callbacks update them, these describe no dongle and a car without an assistance phone
     * number.
     */
    private VehicleState.ConnectionState connectionState = VehicleState.ConnectionState.NOT_CONNECTED;
    private VehicleState.ConfigState configState = VehicleState.ConfigState.NOT_CONFIGURED;
    private final DeepLinks deeplinkParser = new DeepLinks();

    public MainPresenter(DeviceRepository deviceRepository, DiagnosticRepository diagnosticRepository, TripRecorder tripService, CarRepository carDataSource) {
        this.deviceRepository = deviceRepository;
        this.diagnosticRepository = diagnosticRepository;
        this.tripService = tripService;
        this.carDataSource = carDataSource;
    }

    // Accessors used by the listener classes.
    public static final DongleStatusSource getServiceProperties(MainPresenter presenter) {
        return presenter.serviceProperties;
    }

    /**
     * Lets DongleStateFunction and the local StateChangeFunction reach the private
     * onDongleStateChanged of a given presenter.
     */
    public static final void dispatchDongleState(MainPresenter presenter, Outcome state) {
        presenter.onDongleStateChanged(state);
    }

    /**
     * Returns null until the first onDongleConnected.
     */
    public static final io.reactivex.disposables.CompositeDisposable getConnectionDisposable(MainPresenter presenter) {
        return presenter.connectionDisposable;
    }

    public io.reactivex.subjects.Subject<Boolean> getCarSetupRequiredSubject() {
        return this.carSetupRequiredSubject;
    }

    public io.reactivex.subjects.Subject<Boolean> getHasCarSubject() {
        return this.hasCarSubject;
    }

    public io.reactivex.subjects.Subject<VehicleState.CarState> getDialogSubject() {
        return this.dialogSubject;
    }

    public io.reactivex.subjects.Subject<Boolean> getConnectionUpdatedSubject() {
        return this.connectionUpdatedSubject;
    }

    public io.reactivex.subjects.Subject<Boolean> getDisconnectedSubject() {
        return this.disconnectedSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<Integer> getMenuItemSubject() {
        return this.menuItemSubject;
    }

    public io.reactivex.subjects.Subject<Boolean> getNavigationSubject() {
        return this.navigationSubject;
    }

    /**
     * Only stores the value; callers emit on connectionUpdatedSubject themselves so the view
     * rereads it.
     */
    public void handleConnectedState(VehicleState.ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public VehicleState.ConnectionState getConnectionState() {
        return this.connectionState;
    }

    public void setConfigState(VehicleState.ConfigState configState) {
        this.configState = configState;
    }

    public VehicleState.ConfigState getConfigState() {
        return this.configState;
    }

    @Override
    public void subscribe() {
        // Diagnostic presence is pushed synchronously before the asynchronous loads below start.
        updateHasCar();
        // Derives configState from the stored car: a missing car or an empty assistance phone
        // number gives NOT_CONFIGURED, otherwise CONFIGURED, and the view is then told through
        // connectionUpdatedSubject.
        this.carSetupDisposable = this.carDataSource.getLocalCar().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object value) {
                this.onCarLoaded((Car) value);
            }

            public final void onCarLoaded(Car car) {
                MainPresenter.this.setConfigState(TextUtils.isEmpty((CharSequence) (car != null ? car.getAssistancePhoneNumber() : null)) ? VehicleState.ConfigState.NOT_CONFIGURED : VehicleState.ConfigState.CONFIGURED);
                MainPresenter.this.getConnectionUpdatedSubject().onNext(true);
            }
        }, (io.reactivex.functions.Consumer) (CurrentCarErrorConsumer.instance));
        // Selects the live coach item whenever a trip becomes active; a false value changes
        // nothing, so ending a trip leaves the current page.
        this.carDisposable = this.tripService.getTripActiveSubject().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object value) {
                this.onTripStateChanged((Boolean) value);
            }

            public final void onTripStateChanged(Boolean isRunning) {
                if (isRunning.booleanValue()) {
                    MainPresenter.this.navigateTo(R.id.action_livecoach);
                }

            }
        });
    }

    /**
     * Emits true only when a diagnostic exists and either isMilOn is true or it lists at least one
     * trouble; for example no diagnostic gives false, and isMilOn false with 2 troubles gives
     * true.
     */
    private final void updateHasCar() {
        DiagnosticDetails details = diagnosticRepository.getDiagnostic();
        boolean result = details != null && (details.isMilOn() || details.getDiagnostic().getTroubles().size() > 0);

        this.getHasCarSubject().onNext(result);
    }

    @Override
    public void onDongleConnected(DongleSession controller, DeviceController messenger, DongleStatusSource serviceProperties) {
        this.dongleController = controller;
        this.serviceProperties = serviceProperties;
        // Replaces the reference to any earlier composite; streams of an earlier connection are
        // disposed only by onDongleDisconnected or onDongleReleased.
        this.connectionDisposable = new io.reactivex.disposables.CompositeDisposable();
        io.reactivex.disposables.CompositeDisposable stateDisposables = this.connectionDisposable;
        if (stateDisposables != null) {
            // States are produced on the io scheduler and handled on the main thread, where
            // onDongleStateChanged mutates presenter state.
            io.reactivex.Observable<Outcome> states = serviceProperties.observeState().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

            // Function reference to onDongleStateChanged, bound to this presenter.
            final class StateChangeFunction extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
                @Override
                public Object invoke(Object value) {
                    onStateChanged((Outcome) value);
                    return Unit.INSTANCE;
                }

                public final void onStateChanged(Outcome state) {
                    MainPresenter.dispatchDongleState((MainPresenter) receiver, state);
                }

                /**
                 * Binds arity 1 and this presenter as receiver; onStateChanged casts the receiver
                 * back and calls the private handler through dispatchDongleState.
                 */
                StateChangeFunction(MainPresenter presenter) {
                    super(1, presenter);
                }

                /**
                 * getOwner, getName and getSignature only supply Kotlin reflection metadata for
                 * the referenced function; they play no part in dispatching states.
                 */
                @Override
                public final kotlin.reflect.KDeclarationContainer getOwner() {
                    return Reflection.getOrCreateKotlinClass(MainPresenter.class);
                }

                @Override
                public final String getName() {
                    return "onDongleStateChanged";
                }

                @Override
                public final String getSignature() {
                    return "onDongleStateChanged(Lio/cytenix/core/dongle/DongleState;)V";
                }
            }

            kotlin.jvm.functions.Function1 onNext = new StateChangeFunction(this);
            // FunctionConsumer turns the Kotlin function into the RxJava Consumer that subscribe
            // expects.
            io.reactivex.functions.Consumer nextConsumer = (io.reactivex.functions.Consumer) (new FunctionConsumer(onNext));
            kotlin.jvm.functions.Function1 onError = (kotlin.jvm.functions.Function1) (LogErrorFunction.instance);
            Object errorConsumer = onError;
            if (onError != null) {
                errorConsumer = new FunctionConsumer(onError);
            }

            // Adding to the composite ties this stream to the connection, so disposing the
            // composite on disconnect or release stops it.
            stateDisposables.add(states.subscribe(nextConsumer, (io.reactivex.functions.Consumer) errorConsumer));
        }

        io.reactivex.disposables.CompositeDisposable connectedDisposables = this.connectionDisposable;
        if (connectedDisposables != null) {
            // When the dongle reports it is no longer connected, navigationSubject fires true;
            // true values emit nothing, and connectionState is not changed here.
            connectedDisposables.add(serviceProperties.observeConnected().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
                @Override
                public void accept(Object value) {
                    this.onConnectedChanged((Boolean) value);
                }

                public final void onConnectedChanged(Boolean connected) {
                    if (!connected.booleanValue()) {
                        MainPresenter.this.getNavigationSubject().onNext(true);
                    }

                }
            }));
        }

    }

    /**
     * Success resets to NOT_CONNECTED with no dialog; a Partial that is not a Failure goes to
     * onDongleReady; anything else, including Failure, is ignored and nothing is emitted.
     */
    private final void onDongleStateChanged(Outcome state) {
        if (Objects.equals(state, Outcome.Success.INSTANCE)) {
            this.handleConnectedState(VehicleState.ConnectionState.NOT_CONNECTED);
            this.getDialogSubject().onNext(VehicleState.CarState.EmptyCarState.instance);
            this.getConnectionUpdatedSubject().onNext(true);
        } else if (!(state instanceof Outcome.Failure) && state instanceof Outcome.Partial) {
            this.onDongleReady((Outcome.Partial) state);
        }

    }

    /**
     * Chooses by the Partial's flags: not completed gives LoadedCarState and CONNECTED_NO_CAR;
     * completed but not succeeded gives ErrorCarState and CONNECTED_NO_CAR; completed and
     * succeeded gives CONNECTED_AND_CAR and clears the dialog with EmptyCarState.
     */
    private final void onDongleReady(Outcome.Partial state) {
        if (!state.isCompleted()) {
            this.getDialogSubject().onNext((VehicleState.CarState) (new VehicleState.CarState.LoadedCarState()));
            this.handleConnectedState(VehicleState.ConnectionState.CONNECTED_NO_CAR);
        } else if (!state.isSucceeded()) {
            this.getDialogSubject().onNext((VehicleState.CarState) (new VehicleState.CarState.ErrorCarState()));
            this.handleConnectedState(VehicleState.ConnectionState.CONNECTED_NO_CAR);
        } else {
            this.handleConnectedState(VehicleState.ConnectionState.CONNECTED_AND_CAR);
            this.getDialogSubject().onNext(VehicleState.CarState.EmptyCarState.instance);
        }

        // Runs in all three cases, so the view rereads the connection state after every Partial.
        this.getConnectionUpdatedSubject().onNext(true);
    }

    @Override
    public void onDongleDisconnected() {
        // Nulling serviceProperties makes later device changes emit on disconnectedSubject instead
        // of adding state subscriptions.
        this.dongleController = null;
        this.serviceProperties = null;
        io.reactivex.disposables.CompositeDisposable disposables = this.connectionDisposable;
        if (disposables != null) {
            // Unlike clear, dispose leaves the composite unusable, since anything added later is
            // disposed at once; this is why onDongleConnected always builds a new one.
            disposables.dispose();
        }

        this.handleConnectedState(VehicleState.ConnectionState.NOT_CONNECTED);
        this.getConnectionUpdatedSubject().onNext(true);
    }

    @Override
    public void onDongleReleased() {
        // Performs the same reset as onDongleDisconnected, so both callbacks leave identical
        // state.
        this.dongleController = null;
        this.serviceProperties = null;
        io.reactivex.disposables.CompositeDisposable disposables = this.connectionDisposable;
        if (disposables != null) {
            disposables.dispose();
        }

        this.handleConnectedState(VehicleState.ConnectionState.NOT_CONNECTED);
        this.getConnectionUpdatedSubject().onNext(true);
    }

    public void navigateTo(int itemId) {
        // Emits only when the id differs from the current value; with action_home selected,
        // navigateTo(R.id.action_home) emits nothing while navigateTo(R.id.action_livecoach)
        // emits. A null current value always emits.
        Integer currentNav = this.getMenuItemSubject().getValue();
        if (currentNav == null || itemId != currentNav) {
            this.getMenuItemSubject().onNext(itemId);
        }

    }

    /**
     * Resolves the url, optionally logs the target name to analytics, and then only
     * MAINTENANCE_OVERVIEW changes the page by selecting the car item; every other target just
     * writes a debug log. Unlike navigateTo, it emits even if the car item is already selected.
     */
    public void handleDeeplink(String url, boolean showDeeplinkAnalytics) {
        DeepLinkTarget link = this.deeplinkParser.resolve(url);
        if (showDeeplinkAnalytics) {
            AnalyticsManager.instance.logPushNotificationOpened(link.name());
        }

        switch (link) {
            case MAINTENANCE_OVERVIEW:
                this.getMenuItemSubject().onNext(R.id.action_car);
                break;
            default:
                timber.log.Timber.d("Unknown deeplink", new Object[0]);
        }

    }

    public void subscribeDeviceChanges() {
        // On each device emission: with no active session, disconnectedSubject fires true; with
        // one, another state subscription is added to the current connection composite, so it ends
        // with that connection. Errors on the device stream are logged as warnings by
        // NoCurrentDeviceErrorHandler.
        this.deviceDisposable = this.deviceRepository.getDevice().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object value) {
                this.onDeviceChanged((Device) value);
            }

            public final void onDeviceChanged(Device device) {
                if (MainPresenter.getServiceProperties(MainPresenter.this) == null) {
                    MainPresenter.this.getDisconnectedSubject().onNext(true);
                } else {
                    io.reactivex.disposables.CompositeDisposable disposables = MainPresenter.getConnectionDisposable(MainPresenter.this);
                    if (disposables != null) {
                        DongleStatusSource properties = MainPresenter.getServiceProperties(MainPresenter.this);
                        io.reactivex.Observable<Outcome> states = properties.observeState().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                        kotlin.jvm.functions.Function1 onNext = new DongleStateFunction(MainPresenter.this);
                        io.reactivex.functions.Consumer nextConsumer = (io.reactivex.functions.Consumer) (new FunctionConsumer(onNext));
                        // Same pairing as in onDongleConnected: DongleStateFunction forwards
                        // states and DeviceErrorLogFunction logs errors.
                        kotlin.jvm.functions.Function1 onError = (kotlin.jvm.functions.Function1) DeviceErrorLogFunction.instance;
                        Object errorConsumer = onError;
                        if (onError != null) {
                            errorConsumer = new FunctionConsumer(onError);
                        }

                        disposables.add(states.subscribe(nextConsumer, (io.reactivex.functions.Consumer) errorConsumer));
                    }

                }
            }
        }, (io.reactivex.functions.Consumer) (NoCurrentDeviceErrorHandler.instance));
    }

    public void subscribeCarSetup() {
        // A missing car or an empty assistance phone number asks the view for car setup through
        // carSetupRequiredSubject; otherwise the dialog shows LoadingCarState. Load errors go to
        // StoredCarErrorConsumer.
        this.carSetupRequiredDisposable = this.carDataSource.getLocalCar().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object value) {
                this.onCarLoaded((Car) value);
            }

            public final void onCarLoaded(Car car) {
                if (TextUtils.isEmpty((CharSequence) (car != null ? car.getAssistancePhoneNumber() : null))) {
                    MainPresenter.this.getCarSetupRequiredSubject().onNext(true);
                } else {
                    MainPresenter.this.getDialogSubject().onNext((VehicleState.CarState) (new VehicleState.CarState.LoadingCarState()));
                }

            }
        }, (io.reactivex.functions.Consumer) (StoredCarErrorConsumer.instance));
    }

    public void subscribeDeviceErrors() {
        // Emits UnknownCarState only when the stored car has a non-empty assistance phone number;
        // an empty one emits nothing. Errors go to LogErrorConsumer.
        this.deviceErrorsDisposable = this.carDataSource.getLocalCar().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object value) {
                this.onCarLoaded((Car) value);
            }

            public final void onCarLoaded(Car car) {
                if (!TextUtils.isEmpty((CharSequence) car.getAssistancePhoneNumber())) {
                    MainPresenter.this.getDialogSubject().onNext((VehicleState.CarState) (new VehicleState.CarState.UnknownCarState()));
                }

            }
        }, (io.reactivex.functions.Consumer) (LogErrorConsumer.instance));
    }

    public void hideCarSetupRequired() {
        // Emitting false withdraws the car setup request that subscribeCarSetup raised with true.
        this.getCarSetupRequiredSubject().onNext(false);
    }

    @Override
    public void unsubscribe() {
        // Disposes the five stored subscriptions, skipping any whose subscribe method was never
        // called.
        io.reactivex.disposables.Disposable disposable = this.deviceDisposable;
        if (disposable != null) {
            disposable.dispose();
        }

        disposable = this.carDisposable;
        if (disposable != null) {
            disposable.dispose();
        }

        disposable = this.carSetupDisposable;
        if (disposable != null) {
            disposable.dispose();
        }

        disposable = this.carSetupRequiredDisposable;
        if (disposable != null) {
            disposable.dispose();
        }

        disposable = this.deviceErrorsDisposable;
        if (disposable != null) {
            disposable.dispose();
        }

        io.reactivex.disposables.CompositeDisposable disposables = this.connectionDisposable;
        if (disposables != null) {
            // clear disposes the connection streams but keeps the composite usable, unlike dispose
            // in the disconnect callbacks, so subscriptions added to it later still run;
            // serviceProperties is left as it was.
            disposables.clear();
        }

    }
}

package io.cytenix.akolyt.main;

import android.text.TextUtils;

import java.util.Objects;

import b.e.b.p;
import b.o;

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
import io.cytenix.core.dongle.DongleState;

/**
 * Presenter for the main screen: it turns car, trip, diagnostic and dongle events into subject
 * values the screen reads. connectionState and configState are plain fields, and the screen learns
 * of changes to them only through connectionUpdatedSubject.
 */
public final class MainPresenter implements DongleCallback, VehicleState.Presenter {

    private final DeviceRepository deviceRepository;
    private final DiagnosticRepository diagnosticRepository;
    private final TripRecorder tripService;
    private final CarRepository carDataSource;
    private final io.d.i.c_2<Boolean> carSetupRequiredSubject = io.d.i.a_2.i();
    private final io.d.i.c_2<Boolean> hasCarSubject = io.d.i.a_2.i();
    private final io.d.i.c_2<VehicleState.CarState> dialogSubject = io.d.i.a_2.b(VehicleState.CarState.EmptyCarState.instance);
    private final io.d.i.c_2<Boolean> connectionUpdatedSubject = io.d.i.a_2.i();
    private final io.d.i.c_2<Boolean> disconnectedSubject = io.d.i.a_2.b(false);
    private final io.d.i.a_2<Integer> menuItemSubject = io.d.i.a_2.b(R.id.action_home);
    private final io.d.i.c_2<Boolean> navigationSubject = io.d.i.b_2.i();
    private io.d.b.b_2 deviceDisposable;
    private io.d.b.b_2 carDisposable;
    private io.d.b.b_2 carSetupDisposable;
    /**
     * dongleController and serviceProperties are non-null only between onDongleConnected and the
     * next disconnect or release.
     */
    private DongleSession dongleController;
    private DongleStatusSource serviceProperties;
    /**
     * A new container is made for each connection. A disconnect disposes it but leaves this field
     * pointing at the disposed container.
     */
    private io.d.b.a_2 connectionDisposable;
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
     * Lets classes outside MainPresenter reach the private onDongleStateChanged.
     */
    public static final void dispatchDongleState(MainPresenter presenter, DongleState state) {
        presenter.onDongleStateChanged(state);
    }

    public static final io.d.b.a_2 getConnectionDisposable(MainPresenter presenter) {
        return presenter.connectionDisposable;
    }

    public io.d.i.c_2<Boolean> getCarSetupRequiredSubject() {
        return this.carSetupRequiredSubject;
    }

    public io.d.i.c_2<Boolean> getHasCarSubject() {
        return this.hasCarSubject;
    }

    public io.d.i.c_2<VehicleState.CarState> getDialogSubject() {
        return this.dialogSubject;
    }

    public io.d.i.c_2<Boolean> getConnectionUpdatedSubject() {
        return this.connectionUpdatedSubject;
    }

    public io.d.i.c_2<Boolean> getDisconnectedSubject() {
        return this.disconnectedSubject;
    }

    public io.d.i.a_2<Integer> getMenuItemSubject() {
        return this.menuItemSubject;
    }

    public io.d.i.c_2<Boolean> getNavigationSubject() {
        return this.navigationSubject;
    }

    /**
     * Only stores the value. Callers signal connectionUpdatedSubject themselves once the state is
     * set.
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
        // Computed once per subscribe. Diagnostics are not observed after this.
        updateHasCar();
        this.carSetupDisposable = this.carDataSource.getLocalCar().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a()).a(new io.d.d.d_2() {
            @Override
            public void accept(Object value) {
                this.onCarLoaded((Car) value);
            }

            public final void onCarLoaded(Car car) {
                // A null car, a null number or an empty number all count as not configured. For
                // example, "" gives NOT_CONFIGURED.
                MainPresenter.this.setConfigState(TextUtils.isEmpty((CharSequence) (car != null ? car.getAssistancePhoneNumber() : null)) ? VehicleState.ConfigState.NOT_CONFIGURED : VehicleState.ConfigState.CONFIGURED);
                // Signalled after configState is set, so readers see the new value.
                MainPresenter.this.getConnectionUpdatedSubject().b_(true);
            }
        }, (io.d.d.d_2) (CurrentCarErrorConsumer.instance));
        this.carDisposable = this.tripService.getTripActiveSubject().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a()).a(new io.d.d.d_2() {
            @Override
            public void accept(Object value) {
                this.onTripStateChanged((Boolean) value);
            }

            public final void onTripStateChanged(Boolean isRunning) {
                // Only a trip becoming active switches the item. false leaves the current one.
                if (isRunning.booleanValue()) {
                    MainPresenter.this.navigateTo(R.id.action_livecoach);
                }

            }
        });
    }

    /**
     * True only when a diagnostic exists and it reports errors or holds at least one error code.
     * Null details give false.
     */
    private final void updateHasCar() {
        DiagnosticDetails details = diagnosticRepository.getDiagnostic();
        boolean result = details != null && (details.getDiagnostic().hasErrors() || details.getDiagnostic().getErrorCodes().size() > 0);

        this.getHasCarSubject().b_(result);
    }

    @Override
    public void onDongleConnected(DongleSession controller, DeviceController messenger, DongleStatusSource serviceProperties) {
        this.dongleController = controller;
        this.serviceProperties = serviceProperties;
        // A fresh container per connection, so a disconnect releases exactly this connection's
        // subscriptions. It is assigned just above, so both null checks below always pass.
        this.connectionDisposable = new io.d.b.a_2();
        io.d.b.a_2 stateDisposables = this.connectionDisposable;
        if (stateDisposables != null) {
            io.d.l<DongleState> states = serviceProperties.observeState().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a());

            // Function reference to onDongleStateChanged, bound to this presenter.
            final class StateChangeFunction extends b.e.b.i implements b.e.a.b_2 {
                @Override
                public Object a(Object value) {
                    onStateChanged((DongleState) value);
                    return o.a;
                }

                public final void onStateChanged(DongleState state) {
                    // Goes through the static accessor, the same way DongleStateFunction does.
                    MainPresenter.dispatchDongleState((MainPresenter) b_4, state);
                }

                StateChangeFunction(MainPresenter presenter) {
                    super(1, presenter);
                }

                @Override
                public final b.g.c_2 a() {
                    return p.a(MainPresenter.class);
                }

                /**
                 * Together with c(), this names the target: onDongleStateChanged, taking a
                 * DongleState and returning void.
                 */
                @Override
                public final String b() {
                    return "onDongleStateChanged";
                }

                @Override
                public final String c() {
                    return "onDongleStateChanged(Lio/cytenix/core/dongle/DongleState;)V";
                }
            }

            b.e.a.b_2 onNext = new StateChangeFunction(this);
            io.d.d.d_2 nextConsumer = (io.d.d.d_2) (new FunctionConsumer(onNext));
            b.e.a.b_2 onError = (b.e.a.b_2) (LogErrorFunction.instance);
            Object errorConsumer = onError;
            // LogErrorFunction.instance is never null, so the error handler is always wrapped in a
            // FunctionConsumer.
            if (onError != null) {
                errorConsumer = new FunctionConsumer(onError);
            }

            stateDisposables.a(states.a(nextConsumer, (io.d.d.d_2) errorConsumer));
        }

        io.d.b.a_2 connectedDisposables = this.connectionDisposable;
        if (connectedDisposables != null) {
            connectedDisposables.a(serviceProperties.observeConnected().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a()).a(new io.d.d.d_2() {
                @Override
                public void accept(Object value) {
                    this.onConnectedChanged((Boolean) value);
                }

                public final void onConnectedChanged(Boolean connected) {
                    // Only a dropped connection signals navigation. true is ignored.
                    if (!connected.booleanValue()) {
                        MainPresenter.this.getNavigationSubject().b_(true);
                    }

                }
            }));
        }

    }

    private final void onDongleStateChanged(DongleState state) {
        // Success resets the connection state to NOT_CONNECTED and clears the dialog to the empty
        // state.
        if (Objects.equals(state, DongleState.Success.instance)) {
            this.handleConnectedState(VehicleState.ConnectionState.NOT_CONNECTED);
            this.getDialogSubject().b_(VehicleState.CarState.EmptyCarState.instance);
            this.getConnectionUpdatedSubject().b_(true);
        } else if (!(state instanceof DongleState.Failure) && state instanceof DongleState.Partial) {
            this.onDongleReady((DongleState.Partial) state);
        }

    }

    /**
     * There are three outcomes. Not completed gives the loaded dialog with no car. Completed but
     * failed gives the error dialog with no car. Completed and succeeded gives car connected with
     * the empty dialog.
     */
    private final void onDongleReady(DongleState.Partial state) {
        if (!state.isCompleted()) {
            this.getDialogSubject().b_((VehicleState.CarState) (new VehicleState.CarState.LoadedCarState()));
            this.handleConnectedState(VehicleState.ConnectionState.CONNECTED_NO_CAR);
        } else if (!state.isSucceeded()) {
            this.getDialogSubject().b_((VehicleState.CarState) (new VehicleState.CarState.ErrorCarState()));
            this.handleConnectedState(VehicleState.ConnectionState.CONNECTED_NO_CAR);
        } else {
            this.handleConnectedState(VehicleState.ConnectionState.CONNECTED_AND_CAR);
            this.getDialogSubject().b_(VehicleState.CarState.EmptyCarState.instance);
        }

        // Signalled in every branch, after the state and the dialog are set.
        this.getConnectionUpdatedSubject().b_(true);
    }

    @Override
    public void onDongleDisconnected() {
        // Clearing serviceProperties makes later device changes report a disconnect instead of
        // subscribing again.
        this.dongleController = null;
        this.serviceProperties = null;
        io.d.b.a_2 disposables = this.connectionDisposable;
        if (disposables != null) {
            disposables.dispose();
        }

        this.handleConnectedState(VehicleState.ConnectionState.NOT_CONNECTED);
        this.getConnectionUpdatedSubject().b_(true);
    }

    /**
     * Same teardown as onDongleDisconnected.
     */
    @Override
    public void onDongleReleased() {
        this.dongleController = null;
        this.serviceProperties = null;
        io.d.b.a_2 disposables = this.connectionDisposable;
        if (disposables != null) {
            disposables.dispose();
        }

        this.handleConnectedState(VehicleState.ConnectionState.NOT_CONNECTED);
        this.getConnectionUpdatedSubject().b_(true);
    }

    public void navigateTo(int itemId) {
        // The null check must come first, because itemId != currentNav unboxes currentNav.
        Integer currentNav = this.getMenuItemSubject().j();
        // An id equal to the current one is dropped, so repeated active-trip values do not
        // re-select live coach.
        if (currentNav == null || itemId != currentNav) {
            this.getMenuItemSubject().b_(itemId);
        }

    }

    public void handleDeeplink(String url, boolean showDeeplinkAnalytics) {
        DeepLinkTarget link = this.deeplinkParser.resolve(url);
        // Logged before the switch, so unknown links are counted too.
        if (showDeeplinkAnalytics) {
            AnalyticsManager.instance.logPushNotificationOpened(link.name());
        }

        switch (link) {
            case MAINTENANCE_OVERVIEW:
                // Bypasses navigateTo, so the car item is set even when it is already current.
                this.getMenuItemSubject().b_(R.id.action_car);
                break;
            default:
                d.a.a_2.a("Unknown deeplink", new Object[0]);
        }

    }

    public void subscribeDeviceChanges() {
        this.deviceDisposable = this.deviceRepository.getDevice().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a()).a(new io.d.d.d_2() {
            @Override
            public void accept(Object value) {
                this.onDeviceChanged((Device) value);
            }

            public final void onDeviceChanged(Device device) {
                // With no dongle, this reports a disconnect and subscribes to nothing.
                if (MainPresenter.getServiceProperties(MainPresenter.this) == null) {
                    MainPresenter.this.getDisconnectedSubject().b_(true);
                } else {
                    // Each device value adds one more state subscription to the current container.
                    // All of them are released together with it.
                    io.d.b.a_2 disposables = MainPresenter.getConnectionDisposable(MainPresenter.this);
                    if (disposables != null) {
                        DongleStatusSource properties = MainPresenter.getServiceProperties(MainPresenter.this);
                        io.d.l<DongleState> states = properties.observeState().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a());
                        b.e.a.b_2 onNext = new DongleStateFunction(MainPresenter.this);
                        io.d.d.d_2 nextConsumer = (io.d.d.d_2) (new FunctionConsumer(onNext));
                        b.e.a.b_2 onError = (b.e.a.b_2) DeviceErrorLogFunction.instance;
                        Object errorConsumer = onError;
                        if (onError != null) {
                            errorConsumer = new FunctionConsumer(onError);
                        }

                        disposables.a(states.a(nextConsumer, (io.d.d.d_2) errorConsumer));
                    }

                }
            }
        }, (io.d.d.d_2) (NoCurrentDeviceErrorHandler.instance));
    }

    public void subscribeCarSetup() {
        this.carSetupDisposable = this.carDataSource.getLocalCar().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a()).a(new io.d.d.d_2() {
            @Override
            public void accept(Object value) {
                this.onCarLoaded((Car) value);
            }

            public final void onCarLoaded(Car car) {
                // A null car or an empty number means setup is required. Otherwise the loading
                // dialog is shown.
                if (TextUtils.isEmpty((CharSequence) (car != null ? car.getAssistancePhoneNumber() : null))) {
                    MainPresenter.this.getCarSetupRequiredSubject().b_(true);
                } else {
                    MainPresenter.this.getDialogSubject().b_((VehicleState.CarState) (new VehicleState.CarState.LoadingCarState()));
                }

            }
        }, (io.d.d.d_2) (StoredCarErrorConsumer.instance));
    }

    public void subscribeDeviceErrors() {
        this.carSetupDisposable = this.carDataSource.getLocalCar().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a()).a(new io.d.d.d_2() {
            @Override
            public void accept(Object value) {
                this.onCarLoaded((Car) value);
            }

            public final void onCarLoaded(Car car) {
                // Only a non-empty assistance number sets the unknown dialog. An empty one leaves
                // the dialog unchanged.
                if (!TextUtils.isEmpty((CharSequence) car.getAssistancePhoneNumber())) {
                    MainPresenter.this.getDialogSubject().b_((VehicleState.CarState) (new VehicleState.CarState.UnknownCarState()));
                }

            }
        }, (io.d.d.d_2) (LogErrorConsumer.instance));
    }

    public void hideCarSetupRequired() {
        this.getCarSetupRequiredSubject().b_(false);
    }

    @Override
    public void unsubscribe() {
        // Releases every subscription. The fields keep their disposed references until a later
        // subscribe call replaces them.
        io.d.b.b_2 disposable = this.deviceDisposable;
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

        io.d.b.a_2 disposables = this.connectionDisposable;
        if (disposables != null) {
            disposables.dispose();
        }

    }
}

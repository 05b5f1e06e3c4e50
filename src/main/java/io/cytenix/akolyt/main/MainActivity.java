/*
 * Checks the stored sign-in token first, and with none hands over to the carousel and stops;
 * otherwise it builds the views, the presenter and the dongle connector, then checks the device
 * and the local car in the background. Between onStart and onStop the activity binds the dongle
 * service, subscribes to the presenter's subjects and registers on the event bus, and onStop
 * undoes all three only if onStart did them. The presenter's subjects drive the shown tab, the
 * vehicle-state dialog, the configure snackbar and the connection banner. Bus events open the
 * assistance, shock, diagnostic and challenge dialogs.
 */
package io.cytenix.akolyt.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.activity.GamificationActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.assistance.CallAssistanceDialogFragment;
import io.cytenix.akolyt.assistance.EditAssistanceActivity;
import io.cytenix.akolyt.assistance.ShockDetectedDialogFragment;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.BreakdownRequestEvent;
import io.cytenix.akolyt.bus.model.ChallengesChangedEvent;
import io.cytenix.akolyt.bus.model.FlagHolder;
import io.cytenix.akolyt.bus.model.SeriousShockEvent;
import io.cytenix.akolyt.car.CarValidator;
import io.cytenix.akolyt.car.diagnostic.DiagnosticAlertDialog;
import io.cytenix.akolyt.carousel.CarouselActivity;
import io.cytenix.akolyt.challenge2.ChallengeState;
import io.cytenix.akolyt.challenge2.ChallengeType;
import io.cytenix.akolyt.dialog.ChallengeSucceededDialog;
import io.cytenix.akolyt.dialog.tooltip.TooltipSequenceStore;
import io.cytenix.akolyt.dongle.DongleService;
import io.cytenix.akolyt.dongle.DongleServiceConnector;
import io.cytenix.akolyt.setup.SetupActivity;
import io.cytenix.akolyt.setup.SetupContract;
import io.cytenix.akolyt.view.dialog.IdentifyCarDialogFragment;
import io.cytenix.akolyt.view.dialog.PlugDongleDialogFragment;
import io.cytenix.core.car.CarLookupException;
import io.cytenix.core.car.DeviceException;
import io.cytenix.core.device.LocalDeviceException;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The launcher and the app's home: a signed-out user goes to the welcome screen, one without a
 * dongle or a valid car into setup (as BaseLoginActivity.navigateNext routes); the others see the
 * five tabs, the drawer and the dongle's connection state, and the dialogs the dongle, the car's
 * diagnostic and the challenges call for. A maintenance deep link opens the car tab.
 */
public class MainActivity extends GamificationActivity implements MainLifecycle {

    /**
     * One tag is shared by the identify-car and the plug-dongle dialogs, so showVehicleState can
     * find and dismiss whichever of them is open.
     */
    private static final String DIALOG_TAG = "vehicle_state";

    private MainPresenter presenter;
    private MainNavigator navigator;
    private DongleServiceConnector dongleConnector;
    private BottomNavigationView bottomNavigation;
    private TextView connectionView;
    /**
     * Cleared in unsubscribe on every stop, so the same container is reused by the next onStart.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Kept apart from subscriptions: the setup check is disposed only in onDestroy, so it keeps
     * running across a stop.
     */
    private final CompositeDisposable routing = new CompositeDisposable();
    /**
     * Records whether onStart really bound and subscribed; it skips both when presenter is null or
     * the activity is finishing, and then onStop must not unbind a connector that was never bound.
     */
    private boolean subscribed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator services = ServiceLocator.INSTANCE;
        // No stored token means signed out; the early return leaves presenter, navigator and
        // dongleConnector null, which is why onStart and onNewIntent test presenter.
        if (services.getOauthTokenDataSource().load() == null) {
            launchAndFinish(new Intent(this, CarouselActivity.class));
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        new NavigationDrawerHelper(toolbar, (DrawerLayout) findViewById(R.id.drawer_layout),
                (NavigationView) findViewById(R.id.navigation_view)).attach(this);
        connectionView = findViewById(R.id.connection_state);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        navigator = new MainNavigator(getSupportFragmentManager());
        presenter = new MainPresenter(services.getDeviceDataSource(), services.getDiagnosticRepository(),
                services.getTripService(), services.getCarDataSource());
        dongleConnector = new DongleServiceConnector(presenter);
        // A tap does not switch fragments here: it goes to the presenter, and the tab is switched
        // by showTab, which listens to the presenter's menu subject.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            presenter.navigateTo(item.getItemId());
            return true;
        });
        routeUnfinishedSetup();
        handleDeeplink(getIntent());
    }

    /** A user without a dongle or a valid car is sent into setup, as after a sign-in. */
    private void routeUnfinishedSetup() {
        // The dongle service is started before the outcome of the check is known, so it is started
        // on every signed-in creation.
        ContextCompat.startForegroundService(getApplicationContext(), new Intent(this, DongleService.class));
        ServiceLocator services = ServiceLocator.INSTANCE;
        // The device is loaded first and the local car only after it; a failed device lookup never
        // reaches the car. An incomplete car is turned into a CarLookupException so that every
        // case needing setup ends in the error callback.
        routing.add(services.getDeviceDataSource().getDevice()
                .flatMap(device -> services.getCarDataSource().getLocalCar())
                .doOnSuccess(car -> {
                    if (!CarValidator.isComplete(car)) {
                        throw new CarLookupException();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(car -> { }, error -> {
                    timber.log.Timber.w(error);
                    // A missing or failing device restarts setup from its beginning, while a
                    // CarLookupException, including the one thrown above for an incomplete car,
                    // jumps straight to the car-information step.
                    if (error instanceof LocalDeviceException || error instanceof DeviceException) {
                        launchAndFinish(new Intent(this, SetupActivity.class));
                    } else if (error instanceof CarLookupException) {
                        launchAndFinish(new Intent(this, SetupActivity.class)
                                .putExtra("move_to_step_key", SetupContract.StepType.CAR_INFORMATION));
                    }
                }));
    }

    /**
     * Finishing removes the home from the back stack, so going back from the carousel or setup
     * does not return to it.
     */
    private void launchAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later reads; when onCreate found no token the
        // presenter is null and the link is ignored.
        setIntent(intent);
        if (presenter != null) {
            handleDeeplink(intent);
        }
    }

    private void handleDeeplink(Intent intent) {
        // The data string is null when the intent carries no URI; the presenter interprets it
        // together with the push flag.
        presenter.handleDeeplink(intent.getDataString(), intent.getBooleanExtra("from_push", false));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isFinishing covers a finish called before the start, such as the signed-out path in
        // onCreate.
        if (presenter != null && !isFinishing()) {
            dongleConnector.bind(this);
            subscribe();
            subscribed = true;
        }
    }

    @Override
    protected void onStop() {
        if (subscribed) {
            subscribed = false;
            unsubscribe();
            dongleConnector.unbind(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops a setup check still in flight from launching setup after the activity is gone.
        routing.dispose();
        super.onDestroy();
    }

    @Override
    public void subscribe() {
        // Three of these, connection updated, disconnected and navigation, ignore the emitted
        // value and redraw the banner from the presenter's current state.
        subscriptions.add(presenter.getMenuItemSubject().subscribe(this::showTab));
        subscriptions.add(presenter.getDialogSubject().subscribe(this::showVehicleState));
        subscriptions.add(presenter.getCarSetupRequiredSubject().subscribe(this::showCarSetupRequired));
        subscriptions.add(presenter.getConnectionUpdatedSubject().subscribe(updated -> showConnectionState()));
        subscriptions.add(presenter.getDisconnectedSubject().subscribe(disconnected -> showConnectionState()));
        subscriptions.add(presenter.getNavigationSubject().subscribe(dropped -> showConnectionState()));
        presenter.subscribe();
        presenter.subscribeDeviceChanges();
        presenter.subscribeCarSetup();
        presenter.subscribeDeviceErrors();
        // With the bus registered only while started, the @Subscribe methods below open dialogs
        // only on a visible activity.
        BusFacade.INSTANCE.register(this);
    }

    @Override
    public void unsubscribe() {
        // The bus is unregistered first, so no bus event opens a dialog once the stop has begun.
        BusFacade.INSTANCE.unregister(this);
        presenter.unsubscribe();
        subscriptions.clear();
    }

    @Override
    public void showTripsPage() {
        presenter.navigateTo(R.id.action_timeline);
    }

    @Override
    public void showCarPage() {
        presenter.navigateTo(R.id.action_car);
    }

    /**
     * itemId must be an item of the bottom menu, since findItem gives null otherwise; checking it
     * keeps the bar in step when the presenter, not a tap, changed the tab.
     */
    private void showTab(int itemId) {
        navigator.showTab(itemId);
        bottomNavigation.getMenu().findItem(itemId).setChecked(true);
    }

    /**
     * The car's identification failed: the car is to be started and identified again; a set-up
     * car whose dongle is not connected yet: the dongle is to be plugged in; the empty state (the
     * dongle connected, or released) closes either. Loading states leave the dialog as it is.
     */
    private void showVehicleState(VehicleState.CarState state) {
        DialogFragment shown = (DialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (state instanceof VehicleState.CarState.EmptyCarState) {
            if (shown != null) {
                shown.dismissAllowingStateLoss();
            }
        } else if (state instanceof VehicleState.CarState.ErrorCarState) {
            if (shown != null) {
                shown.dismissAllowingStateLoss();
            }
            // An error always replaces whatever dialog is open with a fresh identify-car dialog,
            // whereas the plug-dongle dialog below is shown only when none is open.
            new IdentifyCarDialogFragment().show(getSupportFragmentManager(), DIALOG_TAG);
        } else if (state instanceof VehicleState.CarState.UnknownCarState && shown == null) {
            new PlugDongleDialogFragment().show(getSupportFragmentManager(), DIALOG_TAG);
        }
    }

    private void showConnectionState() {
        VehicleState.ConnectionState connection = presenter.getConnectionState();
        // Checked in order: NOT_CONNECTED gives the not-connected text and CONNECTED_NO_CAR the
        // no-car text; any other connection state falls to the config state, where NOT_CONFIGURED
        // gives the not-configured text. 0 means no text, e.g. a connected car with any other
        // config state hides the banner.
        int text = connection == VehicleState.ConnectionState.NOT_CONNECTED ? R.string.connection_not_connected
                : connection == VehicleState.ConnectionState.CONNECTED_NO_CAR ? R.string.connection_no_car
                : presenter.getConfigState() == VehicleState.ConfigState.NOT_CONFIGURED
                ? R.string.connection_not_configured : 0;
        connectionView.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
        if (text != 0) {
            connectionView.setText(text);
        }
    }

    /** The car has no assistance number yet: the user is offered to enter one. */
    private void showCarSetupRequired(boolean required) {
        if (required) {
            // False shows nothing. The configure action first tells the presenter the prompt is
            // handled, then opens the assistance editor.
            Snackbar.make(findViewById(R.id.container), R.string.connection_not_configured, Snackbar.LENGTH_LONG)
                    .setAction(R.string.home_configure, v -> {
                        presenter.hideCarSetupRequired();
                        startActivity(new Intent(this, EditAssistanceActivity.class));
                    })
                    .show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBreakdownRequested(BreakdownRequestEvent event) {
        // ThreadMode.MAIN delivers on the main thread, as the fragment transaction needs; a dialog
        // opens on each event, with no lookup of the tag as onDiagnosticFlag does.
        new CallAssistanceDialogFragment().show(getSupportFragmentManager(), "call_assistance");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeriousShock(SeriousShockEvent event) {
        new ShockDetectedDialogFragment().show(getSupportFragmentManager(), "shock_detected");
    }

    /** The diagnostic reports the MIL on or a trouble code: the alert is shown once at a time. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiagnosticFlag(FlagHolder flag) {
        // A disabled flag does nothing, and the tag lookup keeps repeated flags from stacking
        // alerts.
        if (flag.enabled && getSupportFragmentManager().findFragmentByTag(DiagnosticAlertDialog.TAG) == null) {
            DiagnosticAlertDialog.newInstance().show(getSupportFragmentManager(), DiagnosticAlertDialog.TAG);
        }
    }

    /**
     * A challenge was completed, whichever tab shows: it is congratulated once, and the coach marks
     * of the feature it unlocked are queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChallengesChanged(ChallengesChangedEvent event) {
        ChallengeState completed = ServiceLocator.INSTANCE.getGameManager().getPendingChallenge();
        // NO_CHALLENGE means nothing was completed; when the dialog is already open nothing is
        // queued or reset, so the pending challenge stays for a later event.
        if (completed.type != ChallengeType.NO_CHALLENGE && getSupportFragmentManager().findFragmentByTag(ChallengeSucceededDialog.TAG) == null) {
            new TooltipSequenceStore(getSharedPreferences("ak_pref", MODE_PRIVATE)).queueSequence(completed.type);
            ChallengeSucceededDialog.newInstance(completed).show(getSupportFragmentManager(), ChallengeSucceededDialog.TAG);
            // Reset only after the tooltips are queued and the dialog is shown.
            ServiceLocator.INSTANCE.getGameManager().resetChallenges();
        }
    }
}

/*
 * Drives a multi-step device and car setup screen. onCreate builds a step controller, which may
 * start at a step passed under "move_to_step_key", and two presenters that use this activity as
 * navigator. It then subscribes to step changes, shown as animated step views with progress and
 * subtitle, and to flow results, which finish the screen or open MainActivity. The dongle service
 * is bound on start and unbound on stop. A connection hands its device controller to the
 * presenters and registers a callback that reports errors on the UI thread. goToNextStep checks
 * Bluetooth authorisation, location permission and GPS before showing the device search.
 */
package io.cytenix.akolyt.setup;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.PermissionRequester;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.activity.GamificationActivity;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.dongle.DongleCallback;
import io.cytenix.akolyt.dongle.DongleService;
import io.cytenix.akolyt.dongle.DongleServiceConnector;
import io.cytenix.akolyt.dongle.DongleStatusSource;
import io.cytenix.akolyt.dongle.SearchDevicesFragment;
import io.cytenix.akolyt.main.MainActivity;
import io.cytenix.akolyt.setup.step.SetupStep;
import io.cytenix.akolyt.m.ActivityUtils;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.car.PairingRepository;
import io.cytenix.core.device2.DemoCallback;
import io.cytenix.core.device2.DemoCallbackAdapter;
import io.cytenix.core.device2.DeviceController;
import io.cytenix.core.device2.DongleSession;

import java.util.List;

public class SetupActivity extends GamificationActivity implements DongleCallback, SetupContract.SetupNavigator {

    /**
     * Non-null only between onDongleConnected and a later disconnect or release. onStop,
     * disconnectDongle and goToNextStep each check it for null before use.
     */
    private DongleSession dongleService;
    private SetupStepController stepController;
    private PermissionRequester locationPermission;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private StepViewFactory layoutInflaterHelper;
    private SetupStepAnimator animatorHelper;
    private CarSetupPresenter carSetupController;
    private SetupPresenter dongleSetupController;
    private DongleServiceConnector dongleBinder;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setup);

        layoutInflaterHelper = new StepViewFactory(LayoutInflater.from(this));

        CarRepository carSource = ServiceLocator.INSTANCE.getCarDataSource();
        PairingRepository carResolverService = ServiceLocator.INSTANCE.getCarResolverService();
        Bundle extras = getIntent().getExtras();
        // With no extras, or no value under the key, null is passed to SetupStepController as the
        // starting step type.
        SetupContract.StepType stepType = extras != null ? (SetupContract.StepType) extras.getSerializable("move_to_step_key") : null;
        stepController = new SetupStepController(stepType, true);

        carSetupController = new CarSetupPresenter(this, carResolverService, carSource,
                ServiceLocator.INSTANCE.getPreferencesRepository(), io.reactivex.schedulers.Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        dongleSetupController = new SetupPresenter(this, ServiceLocator.INSTANCE.getDeviceDataSource(),
                ServiceLocator.INSTANCE.getLegacyUserRepository(), carResolverService, io.reactivex.schedulers.Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        progressBar = findViewById(R.id.setup_screen_progress);
        animatorHelper = new SetupStepAnimator((ViewAnimator) findViewById(R.id.setup_view_animator), getBaseContext());

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle(R.string.setup_toolbar_subtitle_step_device);

        //disable screen sleep
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        locationPermission = new PermissionRequester(Manifest.permission.ACCESS_FINE_LOCATION);
        dongleBinder = new DongleServiceConnector(this);

        disposables = new io.reactivex.disposables.CompositeDisposable();
        // Both subscriptions are held in disposables and are disposed only in onDestroy, so they
        // outlive onStop.
        disposables.add(stepController.getStepChange()
                .subscribe((SetupContract.StepChange step) -> applyStepState(step), timber.log.Timber::e));

        disposables.add(stepController.getResults()
                .subscribe(r -> handleFlowResult(r), timber.log.Timber::e));

        // restart is called only after both subscriptions exist, so the step it produces reaches
        // applyStepState.
        stepController.restart();
    }

    private void applyStepState(SetupContract.StepChange step) throws Exception {
        // Each step change builds a new step view through the factory, wired to this navigator and
        // both presenters. The view is then shown with the change's direction, position and group.
        updateStepView(layoutInflaterHelper.createStepController(step, this, dongleSetupController, carSetupController),
                step.isNext(), step.getPosition(), step.getCategory());
    }

    private void handleFlowResult(SetupContract.SetupOutcome result) throws Exception {
        // Outcomes other than CANCELLED and COMPLETED are ignored here.
        if (result == SetupContract.SetupOutcome.CANCELLED) {
            finish();
        } else if (result == SetupContract.SetupOutcome.COMPLETED) {
            Intent intent = new Intent(SetupActivity.this, MainActivity.class);
            // CLEAR_TOP removes the activities above an existing MainActivity in the task instead
            // of stacking a new one. finish then closes the setup screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding happens on every start and is undone in onStop; goBack (the service's start) also binds.
        dongleBinder.bind(this);
    }

    private void updateStepView(SetupStep step, boolean isNext, int progress, SetupContract.StepGroup category) {
        // This runs before the new step is animated in, on each step change.
        ActivityUtils.prepareForStep(this);

        animatorHelper.showStep(step, isNext);

        progressBar.setProgress(progress);

        // Only the DONGLE group gets the device subtitle; every other group gets the car subtitle.
        if (category == SetupContract.StepGroup.DONGLE) {
            getSupportActionBar().setSubtitle(R.string.setup_toolbar_subtitle_step_device);
        } else {
            getSupportActionBar().setSubtitle(R.string.setup_toolbar_subtitle_step_car);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed before unbinding, so the callback stops reaching this stopped
        // activity. The presenters are disposed on every stop, even though they are created only
        // in onCreate.
        if (dongleService != null) {
            dongleService.removeListener(dongleCallback);
        }
        carSetupController.dispose();
        dongleSetupController.dispose();
        dongleBinder.unbind(this);
    }

    @Override
    public void onDongleConnected(DongleSession dongleService
            , DeviceController dongleMessenger, DongleStatusSource deviceStatus) {
        // The session is kept so that onStop can remove the listener and goToNextStep
        // can query authorisation.
        this.dongleService = dongleService;
        // The adapter callback added here is the same one onStop removes.
        this.dongleService.addListener(dongleCallback);
        dongleSetupController.attachDongleMessenger(dongleMessenger);
        carSetupController.attach(dongleMessenger);

    }

    @Override
    public void onDongleDisconnected() {
        // Disconnect and release are handled the same way. The session is dropped and both
        // presenters lose their device controller, so goToNextStep falls back to the Bluetooth
        // prompt.
        dongleService = null;
        dongleSetupController.detachDongleMessenger();
        carSetupController.detach();
    }

    @Override
    public void onDongleReleased() {
        dongleService = null;
        dongleSetupController.detachDongleMessenger();
        carSetupController.detach();
    }

    @Override
    public void onBackPressed() {
        // Back is not passed to super, so the activity is not closed here directly. Closing
        // happens through a CANCELLED result from the step controller.
        stepController.goBack();
    }

    @Override
    public boolean onSupportNavigateUp() {
        stepController.goBack();
        // Returning true marks the up navigation as handled.
        return true;
    }

    private void disconnectDongle() {
        if (dongleService != null) {
            // Clears the session's lock just before goToNextStep shows SearchDevicesFragment. With
            // no session, it only logs.
            dongleService.setLocked(false);
        } else {
            timber.log.Timber.d("Dongle service already dead, device is already disconnected", new Object[0]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.INSTANCE.logSetupViewed();
    }

    @Override
    protected void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        stepController.dispose();
        super.onDestroy();
    }

    /**
     * The presenters go back here when no dongle controller is attached: the started service
     * brings one through the binding.
     */
    @Override
    public void goBack() {
        // Starting the service as a foreground service keeps it running beyond the activity's own
        // binding. The bind that follows is the path through which onDongleConnected arrives.
        ContextCompat.startForegroundService(getApplicationContext(),
                new Intent(getApplicationContext(), DongleService.class));
        dongleBinder.bind(this);
    }

    private void startStep(SetupContract.StepType type) {
        stepController.onStepDisplayed(type);
    }

    @Override
    public void goToStep(SetupContract.StepType type) {
        // Navigator calls may come from the presenters' schedulers, so each one is posted to the
        // UI thread. runOnUiThread runs at once when already on it. goToStep reports the step as
        // displayed, while replaceStep moves the controller to it.
        runOnUiThread(() -> startStep(type));
    }

    private void finishStep(SetupContract.StepType type) {
        stepController.goToStep(type);
    }

    @Override
    public void replaceStep(final SetupContract.StepType type) {
        runOnUiThread(() -> finishStep(type));
    }

    private void reportError(final SetupContract.SetupError type) {
        stepController.onSetupError(type);
    }

    @Override
    public void showError(final SetupContract.SetupError type) {
        runOnUiThread(() -> reportError(type));
    }

    @Override
    public void goToNextStep() {
        // With no session, or an unauthorised one, the system Bluetooth prompt is opened and this
        // method returns without checking anything else.
        if (dongleService == null || !dongleService.isAuthorized()) {
            requestBluetoothEnable();
            return;
        }
        List<String> permissions = locationPermission.getMissingPermissions(this);
        // The checks run in order: Bluetooth, then location permission, then GPS, and only then
        // the unlock and search. For example, an authorised session with permission granted but
        // GPS off shows the GPS dialog and returns.
        if (permissions.isEmpty()) {
            if (!ensureGpsEnabled()) {
                return;
            }
            disconnectDongle();
            new SearchDevicesFragment().show(
                    getSupportFragmentManager(), SearchDevicesFragment.FRAGMENT_TAG);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.access_location_required_title));
            builder.setMessage(getString(R.string.access_location_required_message));
            // Confirming this explanation dialog starts the system permission request. The dialog
            // has no negative button.
            builder.setPositiveButton(getString(R.string.setup_btn_next), ((dialogInterface, i) -> SetupActivity.this.onPermissionDialogConfirmed(dialogInterface, i)));
            builder.show();
        }
    }

    private void onPermissionDialogConfirmed(DialogInterface dialogInterface, int i) {
        requestLocationPermission();
    }

    private boolean ensureGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        try {
            // An exception from the provider check leaves gpsEnabled false, so the GPS dialog is
            // shown in that case too.
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }

        if (!gpsEnabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.gps_network_not_enabled_title));
            builder.setMessage(getString(R.string.gps_network_not_enabled_message));
            builder.setPositiveButton(getString(R.string.open_location_settings),
                    (dialog, which) -> openLocationSettings(dialog, which));
            builder.setNegativeButton(getString(R.string.setup_btn_next),
                    (dialog, which) -> onGpsDialogConfirmed(dialog, which));
            builder.show();
        }

        return gpsEnabled;
    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private void onGpsDialogConfirmed(DialogInterface dialogInterface, int i) {
        goToNextStep();
    }

    private void requestBluetoothEnable() {
        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBluetooth, 666);
    }

    private void requestLocationPermission() {
        List<String> permissions = locationPermission.getMissingPermissions(this);
        // Requests only the permissions still missing, which here can only be fine location.
        locationPermission.requestPermissions(this, permissions);
    }

    /**
     * Each overridden callback may arrive off the UI thread, so it posts to it before reporting
     * its SetupError to the step controller. Callbacks not overridden keep the adapter's
     * behaviour.
     */
    private DemoCallback dongleCallback = new DemoCallbackAdapter() {

        @Override
        public void onInvalidProtocol() {
            runOnUiThread(this::reportInvalidProtocol);
        }

        private void reportInvalidProtocol() {
            stepController.onSetupError(SetupContract.SetupError.INVALID_BLE_PROTOCOL);
        }

        @Override
        public void onBluetoothError() {
            runOnUiThread(this::reportBluetoothError);
        }

        private void reportBluetoothError() {
            // The Bluetooth error is logged as well as reported; the other errors are only
            // reported.
            timber.log.Timber.e("fatal bluetooth error");
            stepController.onSetupError(SetupContract.SetupError.PHONE_BLUETOOTH_ERROR);
        }

        @Override
        public void onCharacteristicMissing() {
            runOnUiThread(this::reportCharacteristicMissing);
        }

        private void reportCharacteristicMissing() {
            stepController.onSetupError(SetupContract.SetupError.DONGLE_CHARACTERISTIC_MISSING);
        }

        private void reportNotCompatible() {
            stepController.onSetupError(SetupContract.SetupError.DONGLE_NOT_COMPATIBLE);
        }

        @Override
        public void onDongleNotCompatible() {
            runOnUiThread(this::reportNotCompatible);
        }
    };
}

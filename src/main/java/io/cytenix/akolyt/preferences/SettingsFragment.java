/*
 * Builds a settings screen from an XML preference layout and wires each entry to app, account and
 * device actions. When the fragment is created it loads the current user off the main thread, and
 * only then attaches the user-dependent and static listeners and starts observing the current
 * device. Once the device arrives, it binds the device-specific options, the EULA link and the
 * firmware version summaries. Between onStart and onStop it stays bound to the dongle service, and
 * the resulting session and controller gate reboot, factory reset and pushing location settings to
 * the device. Every Rx subscription it keeps is disposed in onDestroy.
 */
package io.cytenix.akolyt.preferences;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.Disposable;
import io.cytenix.akolyt.CytenixApplication;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.assistance.EditAssistanceActivity;
import io.cytenix.akolyt.assistance.FakeShockDialog;
import io.cytenix.akolyt.carousel.CarouselActivity;
import io.cytenix.akolyt.dongle.DongleServiceConnector;
import io.cytenix.akolyt.dongle.DongleCallback;
import io.cytenix.akolyt.dongle.DongleStatusSource;
import io.cytenix.akolyt.dongle.autoconnect.PeriodicScanScheduler;
import io.cytenix.akolyt.licenses.LicensesActivity;
import io.cytenix.akolyt.main.MainActivity;
import io.cytenix.akolyt.messaging.NotificationHelper;
import io.cytenix.akolyt.profile.ProfilePresenter;
import io.cytenix.akolyt.setup.LegalNoticeActivity;
import io.cytenix.akolyt.setup.SetupActivity;
import io.cytenix.akolyt.setup.SetupContract;
import io.cytenix.akolyt.view.SnackbarUtil;
import io.cytenix.akolyt.view.ViewUtils;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.device2.ConnectionState;
import io.cytenix.core.device2.DongleSession;
import io.cytenix.core.device2.DeviceController;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserFacade;
import io.cytenix.dto.ChannelNotificationSettingsDTO;
import io.cytenix.dto.EulaDTO;
import io.cytenix.dto.NotificationSettingsDTO;

/**
 * Implements DongleCallback so the connector created in onStart can hand over the dongle session
 * and controller, and later clear them.
 */
public class SettingsFragment extends PreferenceFragment implements DongleCallback {
    public static final String TAG = "a";

    /**
     * Root of the inflated layout, kept so bindDeviceOptions can remove the car category from it.
     */
    private PreferenceScreen preferenceScreen;
    private DeviceRepository deviceDataSource;
    private UserFacade userDataSource;
    private ProfilePresenter userService;
    private NotificationHelper notificationCenter;
    private Disposable locationSubscription;
    private Disposable notificationSubscription;
    private Disposable deviceSubscription;
    private Disposable userSubscription;

    private DongleServiceConnector dongleLifecycle;
    /**
     * Non-null only between onDongleConnected and the next disconnect or release; every use either
     * checks for null here or goes through confirmAction, which does.
     */
    private DongleSession session;
    private DeviceController deviceController;

    @Override
    public void onStart() {
        super.onStart();
        dongleLifecycle = new DongleServiceConnector(this);
        dongleLifecycle.bind(getActivity());
    }

    @Override
    public void onDongleConnected(DongleSession dongle, DeviceController deviceController, DongleStatusSource statusSource) {
        this.session = dongle;
        this.deviceController = deviceController;
    }

    @Override
    public void onDongleDisconnected() {
        // Clearing both makes confirmAction show the not-connected dialog and skips applying
        // location settings until a new connection arrives.
        session = null;
        deviceController = null;
    }

    @Override
    public void onDongleReleased() {
        // Treated the same as a disconnect, so no stale controller stays reachable.
        session = null;
        deviceController = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinds the connector created in the onStart just before, which is why onStart must
        // always run first.
        dongleLifecycle.unbind(getActivity());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These services must be in place before the user subscription below, because its
        // callbacks and the listeners they attach use them.
        deviceDataSource = ServiceLocator.INSTANCE.getDeviceDataSource();
        userDataSource = ServiceLocator.INSTANCE.getUserDataSource();
        userService = ServiceLocator.INSTANCE.getUserService();
        notificationCenter = ServiceLocator.INSTANCE.getNotificationCenter();

        //fetch preferences from xml
        addPreferencesFromResource(R.xml.preferences);
        //load preference screen
        preferenceScreen = (PreferenceScreen) findPreference(getString(R.string.preference_screen));

        // The user is read on the io scheduler and delivered on the main thread because the
        // callbacks touch preference views; until it emits, none of the listeners are attached,
        // and on error the failure is only logged and the screen stays unbound.
        userSubscription = userDataSource.getUser()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::applyUserSettings, SettingsFragment::logUserError);
    }

    /**
     * Runs on each user emission, so every binding is reapplied with the latest user;
     * observeDevice starts the device stream, and the hidden and demo categories are removed only
     * after the bindings that look up their keys.
     */
    private void applyUserSettings(User user) throws Exception {
        bindNotifications(user);
        bindNightMode();
        bindCoachWidget();
        bindOssLicenses();
        bindDeviceActions();
        bindAutoConnect();
        observeDevice(user);
        hideHiddenCategories();
        removeDemoCategory();
        bindLogOut();
    }

    /**
     * Logs only; the screen keeps whatever state it had.
     */
    private static void logUserError(final Throwable trowable) throws Exception {
        timber.log.Timber.e(trowable, "Error getting user");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each held subscription is disposed if present, so no callback touches the preferences
        // after the fragment is destroyed.
        if (locationSubscription != null) {
            locationSubscription.dispose();
        }
        if (notificationSubscription != null) {
            notificationSubscription.dispose();
        }
        if (deviceSubscription != null) {
            deviceSubscription.dispose();
        }
        if (userSubscription != null) {
            userSubscription.dispose();
        }
    }

    private void observeDevice(final User user) {
        // Disposing the previous device subscription keeps a single one alive when the user emits
        // again.
        if (deviceSubscription != null) {
            deviceSubscription.dispose();
        }
        // The lambda captures the user this subscription was started with, and that user is what
        // the device callbacks bind against.
        deviceSubscription = deviceDataSource.getDevice()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(device -> onDeviceLoaded(user, device), SettingsFragment::logDeviceError);
    }

    private void onDeviceLoaded(User user, Device device) throws Exception {
        applyDeviceSettings(device, user);
    }

    private static void logDeviceError(final Throwable trowable) throws Exception {
        timber.log.Timber.e(trowable, "No current device found");
    }

    private void applyDeviceSettings(Device device, User user) {
        // The EULA link, device options and version summaries all need the loaded device, so they
        // are bound here rather than in applyUserSettings.
        bindEula(device);
        bindDeviceOptions(device, user);
        updateVersionSummaries(device);
    }

    private void updateVersionSummaries(Device device) {
        final Preference firmwareVersionPreference = findPreference(getString(R.string.preference_firmware_version_key));

        // Example: version "1.2.3" with variant "beta" gives "1.2.3-beta"; a null or empty variant
        // gives "1.2.3"; a missing firmware entry or a missing version shows the not-available
        // text.
        if (device.getFirmwares().getStm32() != null && device.getFirmwares().getStm32().getVersion() != null) {
            String variant = device.getFirmwares().getStm32().getVariant();
            if (TextUtils.isEmpty(variant)) {
                firmwareVersionPreference.setSummary(device.getFirmwares().getStm32().getVersion());
            } else {
                firmwareVersionPreference.setSummary(device.getFirmwares().getStm32().getVersion() + "-" + variant);
            }
        } else {
            firmwareVersionPreference.setSummary(getString(R.string.version_not_available));
        }

        final Preference bluetoothVersionPreference = findPreference(getString(R.string.preference_bluetooth_version_key));
        // The Bluetooth summary has no variant suffix, only the version or the not-available text.
        if (device.getFirmwares().getCypress() != null && device.getFirmwares().getCypress().getVersion() != null) {
            bluetoothVersionPreference.setSummary(device.getFirmwares().getCypress().getVersion());
        } else {
            bluetoothVersionPreference.setSummary(getString(R.string.version_not_available));
        }
    }

    private void bindDeviceActions() {
        final Preference preferenceConnectToAnotherDevice = findPreference(
                getString(R.string.preference_device_connect_to_another_device_key));

        // Each lookup is null-checked, so a layout without one of these entries is skipped instead
        // of crashing.
        if (preferenceConnectToAnotherDevice != null) {
            preferenceConnectToAnotherDevice.setOnPreferenceClickListener(this::onConnectToAnotherDeviceClicked);
        }

        final Preference preferenceReboot = findPreference(getString(R.string.preference_device_reboot_key));
        if (preferenceReboot != null) {
            preferenceReboot.setOnPreferenceClickListener(this::onRebootClicked);
        }

        final Preference preferenceFactoryDefault = findPreference(getString(R.string.preference_device_factory_default_key));
        if (preferenceFactoryDefault != null) {
            preferenceFactoryDefault.setOnPreferenceClickListener(this::onFactoryDefaultClicked);
        }
    }

    private boolean onConnectToAnotherDeviceClicked(final Preference preference) {
        // Returning true below marks the click as handled; the move to setup happens only after
        // the positive button.
        final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.disconnect_akolyt_confirmation_message);
        alertDialogBuilder.setPositiveButton(R.string.yes, this::onConnectConfirmed);
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alertDialogBuilder.show();
        return true;
    }

    private void onConnectConfirmed(DialogInterface dialogInterface, int i) {
        // The session is only touched when the dongle is bound; setup is opened either way, with
        // the extra telling it to jump straight to the serial number step.
        if (session != null) {
            session.setLocked(false);
        }
        final Intent intent = new Intent(getActivity(), SetupActivity.class);
        intent.putExtra("move_to_step_key", SetupContract.StepType.SERIAL_NUMBER);
        startActivity(intent);
    }

    private boolean onRebootClicked(final Preference preference) {
        confirmReboot();
        return true;
    }

    private boolean onFactoryDefaultClicked(final Preference preference) {
        confirmFactoryDefault();
        return true;
    }

    private void bindAutoConnect() {
        final SwitchPreference autoConnect = (SwitchPreference) findPreference(
                getString(R.string.preference_device_auto_connect_key));
        // The stored value defaults to true, so on a fresh install the switch shows as on; the
        // cast requires this key to be a SwitchPreference in the layout.
        final boolean autoConnectAllowed = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(getString(R.string.preference_device_auto_connect_key), true);
        autoConnect.setChecked(autoConnectAllowed);
        autoConnect.setOnPreferenceChangeListener(this::onAutoConnectChanged);
    }

    private boolean onAutoConnectChanged(final Preference preference, final Object newValue) {
        final boolean autoConnect = ((Boolean) newValue).booleanValue();
        // Only turning the option off acts here, by cancelling the periodic scan; turning it on
        // schedules nothing in this method, and returning true lets the switch keep the new value.
        if (!autoConnect) {
            PeriodicScanScheduler.from(getActivity())
                    .cancelPeriodicScan();
        }
        return true;
    }

    private void confirmReboot() {
        // confirmAction checks for a connected, token-accepted dongle before the dialog, and
        // rebootDevice relies on that check because it calls the controller without one.
        confirmAction(this::rebootDevice, R.string.preference_device_reboot_confirmation);
    }

    private void rebootDevice() {
        deviceController.reboot();
    }

    private void confirmFactoryDefault() {
        // The same gate applies here; factoryResetDevice runs only from the dialog's positive
        // button.
        confirmAction(this::factoryResetDevice, R.string.preference_device_factory_default_confirmation);
    }

    private void factoryResetDevice() {
        deviceController.factoryReset();
    }

    private void bindNotifications(final User user) {
        final SwitchPreference preference =
                (SwitchPreference) findPreference(getString(R.string.preference_notifications_key));
        final NotificationSettingsDTO settings = user.getNotificationSettings();
        // A user without notification settings shows the switch as off; when settings exist, their
        // push entry is read directly.
        preference.setChecked(settings != null ? settings.getPush()
                .getEnabled() : false);
        findPreference(getString(R.string.preference_notifications_key))
                .setOnPreferenceClickListener(clicked -> onNotificationsClicked(preference, user, clicked));
    }

    private boolean onNotificationsClicked(final SwitchPreference preference, final User user, final Preference clicked) {
        // The switch toggles itself before this click listener runs, so isChecked already holds
        // the new value that is sent to the server.
        final boolean notificationsEnabled = preference.isChecked();
        // The new settings object carries only the push channel, and it replaces the user's
        // notification settings in the copy sent for update.
        final NotificationSettingsDTO newSettings = new NotificationSettingsDTO();
        ChannelNotificationSettingsDTO push = new ChannelNotificationSettingsDTO();
        push.setEnabled(notificationsEnabled);
        newSettings.setPush(push);
        // Each click replaces the held subscription, and only the most recent one is reachable
        // from onDestroy.
        notificationSubscription = userDataSource.updateUser(user.copyWithNotificationSettings(newSettings))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(u -> onNotificationsSaved(notificationsEnabled, u),
                        trowable -> onNotificationsError(preference, notificationsEnabled, trowable));
        return true;
    }

    private void onNotificationsSaved(final boolean notificationsEnabled, final User updatedUser) throws Exception {
        // Refreshing through the profile presenter lets other consumers see the saved user; the
        // analytics event follows the value that was requested.
        userService.refreshUser();
        if (notificationsEnabled) {
            AnalyticsManager.INSTANCE.logPushRegistered();
        } else {
            AnalyticsManager.INSTANCE.logPushUnregistered();
        }
    }

    private void onNotificationsError(final SwitchPreference preference, final boolean notificationsEnabled,
                                      final Throwable trowable) throws Exception {
        SnackbarUtil.makeError(getView(), R.string.preference_generic_error,
                Snackbar.LENGTH_LONG).show();
        // The save failed, so the switch goes back to its earlier state: a failed attempt to
        // enable leaves it unchecked.
        preference.setChecked(!notificationsEnabled);
    }

    private void bindDeviceOptions(final Device device, final User user) {
        final PreferenceCategory car = (PreferenceCategory) findPreference(getString(R.string.preference_car_key));
        // Once removed for a device that requires location tracking, the car category is gone, and
        // the listeners below were set by the earlier bind.
        if (car == null) {
            return;
        }
        // The private mode switch, FAQ, assistance and fake shock entries live inside the car
        // category, and their click listeners are set before the category may be removed.
        final SwitchPreference privateMode =
                (SwitchPreference) findPreference(getString(R.string.preference_private_mode_key));
        final Preference privateModeFaq = findPreference(getString(R.string.preference_private_mode_faq_key));
        privateModeFaq.setSummary(ViewUtils.fromHtml(getString(R.string.preference_private_mode_faq)));
        privateModeFaq.setOnPreferenceClickListener(this::onPrivateModeFaqClicked);

        final Preference preferenceEditAssistance =
                findPreference(getString(R.string.preference_edit_assistance_key));
        preferenceEditAssistance.setOnPreferenceClickListener(this::onEditAssistanceClicked);

        final Preference preferenceFakeShock =
                findPreference(getString(R.string.preference_fake_shock_key));
        preferenceFakeShock.setOnPreferenceClickListener(this::onFakeShockClicked);

        // When location tracking is mandatory, the whole car category is dropped, so a later bind
        // hits the early return above.
        if (device.isLocationTrackingMandatory()) {
            preferenceScreen.removePreference(car);
        } else {
            // Private mode is the inverse of location display: a user whose location is displayed
            // sees the switch off.
            privateMode.setChecked(!user.getLocationDisplayed());
            privateMode.setOnPreferenceChangeListener((preference, newValue) ->
                    onLocationDisplayedChanged(user, privateMode, preference, newValue));
        }
    }

    private boolean onPrivateModeFaqClicked(final Preference preference) {
        // Opens the FAQ address from resources with any app that handles a view intent.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.private_mode_faq_url))));
        return true;
    }

    private boolean onEditAssistanceClicked(final Preference preference) {
        final Intent intent = new Intent(getActivity(), EditAssistanceActivity.class);
        startActivity(intent);
        return true;
    }

    private boolean onFakeShockClicked(final Preference preference) {
        // The cast requires the hosting activity to be an AppCompatActivity, because the dialog
        // needs the support fragment manager.
        final FragmentManager fragmentManager = ((androidx.appcompat.app.AppCompatActivity) this.getActivity()).getSupportFragmentManager();
        final FakeShockDialog fakeShockBottomSheet = new FakeShockDialog();
        fakeShockBottomSheet.show(fragmentManager, FakeShockDialog.class.getSimpleName());
        return true;
    }

    private boolean onLocationDisplayedChanged(final User user, final SwitchPreference privateMode,
                                               final Preference preference, final Object newValue) {
        // A null or non-Boolean value is accepted without saving anything; instanceof alone would
        // already reject null.
        if (newValue != null && newValue instanceof Boolean) {
            final boolean privateModeEnabled = ((Boolean) newValue).booleanValue();
            // Enabling private mode saves locationDisplayed as false, and disabling it saves true.
            locationSubscription = userDataSource.updateUser(user.copyWithLocationDisplayed(!privateModeEnabled))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(u -> onLocationDisplayedSaved(u),
                            trowable -> onLocationDisplayedError(privateMode, privateModeEnabled, trowable));
            // Returning true lets the switch show the new state at once; onLocationDisplayedError
            // reverts it if the save fails.
            return true;
        }
        return true;
    }

    private void onLocationDisplayedSaved(final User updatedUser) throws Exception {
        userService.refreshUser();
        // The analytics event follows the value stored on the returned user, not the value that
        // was requested.
        if (updatedUser.getLocationDisplayed()) {
            AnalyticsManager.INSTANCE.logLocationEnabled();
        } else {
            AnalyticsManager.INSTANCE.logLocationDisabled();
        }
        // The new setting is pushed to the device only when a dongle is bound and its session has
        // reached TOKEN_ACCEPTED; otherwise the device is not updated from here.
        if(deviceController != null && session != null && session.isInState(ConnectionState.TOKEN_ACCEPTED)){
            deviceController.applyLocationSettings();
        }
    }

    private void onLocationDisplayedError(final SwitchPreference privateMode, final boolean privateModeEnabled,
                                          final Throwable trowable) throws Exception {
        SnackbarUtil.makeError(getView(), R.string.preference_generic_error,
                Snackbar.LENGTH_LONG).show();
        // the save failed, so the switch goes back to its previous state
        privateMode.setChecked(!privateModeEnabled);
    }

    private void bindNightMode() {
        // The lookup is not null-checked, so the layout must contain the night mode entry.
        findPreference(getString(R.string.preference_night_mode_key))
                .setOnPreferenceChangeListener(this::onNightModeChanged);
    }

    private boolean onNightModeChanged(Preference preference, Object newValue) {
        if (newValue == null) {
            return true;
        }
        // The stored value is a numeric string, for example "2" becomes mode 2; a non-numeric
        // value would throw a NumberFormatException here.
        final int newDayNightMode = Integer.valueOf(newValue.toString())
                .intValue();
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(newDayNightMode);

        // Relaunching MainActivity with NEW_TASK and CLEAR_TASK discards the existing stack so
        // every screen is recreated under the new night mode.
        Intent i = new Intent(getActivity(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        return true;
    }

    private void bindCoachWidget() {
        findPreference(getString(R.string.preference_coach_widget_key))
                .setOnPreferenceChangeListener(this::onCoachWidgetChanged);
    }

    private boolean onCoachWidgetChanged(final Preference preference, final Object newCoachWidgetEnabled) {
        // Only enabling the widget asks for permission; disabling just stores the new value, and
        // in both cases the change is accepted.
        if ((Boolean) newCoachWidgetEnabled) {
            requestOverlayPermission();
        }
        return true;
    }

    private void requestOverlayPermission() {
        // Settings.canDrawOverlays exists from API 23; below that no prompt is shown.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(getContext())) {
                final String packageName = getActivity().getPackageName();
                final Uri uri = Uri.parse("package:" + packageName);
                // Opens the system overlay permission page for this package; the outcome is not
                // checked, so the preference stays enabled even if the user declines.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri));
            }
        }
    }

    private void bindOssLicenses() {
        // Like night mode and the coach widget, this lookup has no null check, so the entry must
        // exist in the layout.
        findPreference(getString(R.string.preference_legal_notice_oss_licenses_key))
                .setOnPreferenceClickListener(this::onOssLicensesClicked);
    }

    private boolean onOssLicensesClicked(Preference preference) {
        startActivity(new Intent(getActivity(), LicensesActivity.class));
        return true;
    }

    private void bindEula(final Device device) {
        // Rebinding on a new device emission replaces the listener, so the click always uses the
        // most recently loaded device.
        findPreference(getString(R.string.preference_legal_notice_eula_key))
                .setOnPreferenceClickListener(clicked -> onEulaClicked(device, clicked));
    }

    private boolean onEulaClicked(final Device device, Preference preference) {
        openLegalNotice(device);
        return true;
    }

    private void openLegalNotice(final Device device) {
        final Intent intent = new Intent(getActivity(), LegalNoticeActivity.class);
        // The device's coupon is read without a null check; with no EULA the activity opens
        // without the URL extra.
        final EulaDTO eulaDTO = device.getCoupon()
                .getEula();
        if (eulaDTO != null) {
            intent.putExtra("URL_TO_DISPLAY", eulaDTO.getUrl()
                    .toString());
        }
        startActivity(intent);
    }

    private void hideHiddenCategories() {
        // Only the development category is removed here; the demo category is removed separately
        // by removeDemoCategory.
        removeDevelopmentCategory();
    }

    private void removeDemoCategory() {
        final PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.preference_demo_key));
        // The root is looked up again by key rather than through the stored field; a second call
        // finds no category and does nothing.
        final PreferenceScreen root = (PreferenceScreen) findPreference(getString(R.string.preference_screen));
        if (category != null) {
            root.removePreference(category);
        }
    }

    private void removeDevelopmentCategory() {
        final PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.preference_development_key));
        final PreferenceScreen root = (PreferenceScreen) findPreference(getString(R.string.preference_screen));
        if (category != null) {
            root.removePreference(category);
        }
    }

    private void confirmAction(Runnable action, final int messageId) {
        // Both references must be non-null and the session must be in TOKEN_ACCEPTED; otherwise
        // only an informational dialog appears and the action is never run.
        if (deviceController != null && session != null && session.isInState(ConnectionState.TOKEN_ACCEPTED)) {
            final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(messageId);
            alertDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> runConfirmedAction(action, dialog, which));
            alertDialogBuilder.setNegativeButton(R.string.cancel, null);
            alertDialogBuilder.show();
        } else {
            final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(R.string.notConnected);
            alertDialogBuilder.setPositiveButton(R.string.ok1, null);
            alertDialogBuilder.show();
        }
    }

    /**
     * The dialog and button arguments are ignored; the method exists to adapt the click callback
     * to a Runnable.
     */
    private static void runConfirmedAction(final Runnable action, final DialogInterface dialog, final int which) {
        action.run();
    }

    private void bindLogOut() {
        final Preference logOutPref = findPreference(getString(R.string.pref_key_log_out));
        // Null-checked, so a layout without the log out entry is left as is.
        if (logOutPref != null) {
            logOutPref.setOnPreferenceClickListener(this::onLogOutClicked);
        }
    }

    private boolean onLogOutClicked(final Preference preference) {
        final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.logout_confirmation_message);
        alertDialogBuilder.setPositiveButton(R.string.yes, this::onLogOutConfirmed);
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alertDialogBuilder.show();
        return true;
    }

    private void onLogOutConfirmed(final DialogInterface dialog, final int which) {
        logOut();
    }

    private void logOut() {
        // The dongle session, if bound, has setLocked(false) called on it before the application
        // logs out.
        if (session != null) {
            session.setLocked(false);
        }
        // The subscription is not stored, so onDestroy does not dispose it; errors are only logged
        // and the user stays on this screen.
        CytenixApplication.from(getActivity())
                .logOut()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::restartToCarousel, timber.log.Timber::e);
    }

    private void restartToCarousel() throws Exception {
        // After a successful logout, application state is reset, then the carousel starts, and
        // finishAffinity closes this task's activities so Back cannot return to settings.
        CytenixApplication.from(getActivity())
                .reset();
        Intent i = new Intent(getActivity(), CarouselActivity.class);
        startActivity(i);
        getActivity().finishAffinity();
    }

}

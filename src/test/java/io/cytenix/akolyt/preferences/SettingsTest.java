/*
 * Exercises the settings screen against a backend seeded with the user, car and trips. A dongle
 * peer is installed with the seeded serial number, MAC address and token. Setup waits until the
 * dongle service's status notification reports a connected, identified car and until the firmware
 * version summary is bound, so the preferences act on live state. One test checks that reboot,
 * factory reset and private mode reach the dongle and the user. The other walks the remaining
 * preferences and checks the stored value, scheduled job, backend field or started activity each
 * changes.
 */
package io.cytenix.akolyt.preferences;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static io.cytenix.akolyt.AppHost.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.gms.gcm.GcmTaskService;
import io.cytenix.akolyt.AppHost;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.carousel.CarouselActivity;
import io.cytenix.akolyt.dongle.DongleService;
import io.cytenix.akolyt.dongle.autoconnect.DongleScannerService;
import io.cytenix.akolyt.licenses.LicensesActivity;
import io.cytenix.akolyt.main.MainActivity;
import io.cytenix.akolyt.setup.LegalNoticeActivity;
import io.cytenix.akolyt.setup.SetupActivity;
import io.cytenix.akolyt.setup.SetupContract;
import io.cytenix.akolyt.trip.CarWithTrips;
import io.cytenix.stubs.dongle.DonglePeer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen, opened as the drawer opens it while the dongle service runs
 * connected to the dongle stand-in, for the signed-in driver with a paired car.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  /**
   * Shared by setup and the scan checks to start the app's services and run the started ones.
   */
  private final AppHost host = new AppHost((Application) context);
  private AppOnBackend app;
  private DonglePeer dongle;
  private PreferenceActivity activity;
  private PreferenceFragment settings;

  @Before
  public void start() {
    app = new AppOnBackend(context);
    new CarWithTrips(app);
    get(app.services.getDeviceDataSource().getDeviceBySerialNumber(app.seed.serialNumber));
    get(app.services.getDeviceDataSource().getDeviceByMacAddress(app.seed.macAddress));
    // Built from the same seed values as the device lookups above, so the app can match the peer
    // to the stored car.
    dongle = new DonglePeer(app.seed.serialNumber, app.seed.macAddress, app.seed.token);
    dongle.install(context);
    host.start(DongleService.class);
    // Later steps rely on this connection; the status notification's text is how the test learns
    // the car was identified.
    runUntil(() -> context.getString(R.string.notification_status_connected_car_identified).equals(statusText()));

    activity = Robolectric.buildActivity(PreferenceActivity.class, PreferenceActivity.createIntent(context)).setup().get();
    settings = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag(SettingsFragment.TAG);
    // the device's options are bound once the user and the dongle are read
    runUntil(() -> find(R.string.preference_firmware_version_key).getSummary() != null);
  }

  @After
  public void stop() {
    // The default night mode is static in AppCompatDelegate, so the second test's choice would
    // otherwise carry into later tests.
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    app.stop();
  }

  @Test
  public void rebootFactoryResetAndPrivateModeReachTheDongle() {
    click(R.string.preference_device_reboot_key);
    confirm();
    // The restart count grows across the test: 1 after the reboot, 2 after the factory reset
    // below.
    runUntil(() -> dongle.getRestarts() == 1);

    // the app connects again after the restart: private mode goes to the user and the dongle
    runUntil(() -> context.getString(R.string.notification_status_connected_car_identified).equals(statusText()));
    TwoStatePreference privateMode = (TwoStatePreference) find(R.string.preference_private_mode_key);
    // Off at the start, so the single click turns private mode on.
    assertFalse(privateMode.isChecked());
    click(R.string.preference_private_mode_key);
    runUntil(dongle::isPrivateMode);
    // Turning private mode on also turns off the user's location display on the backend.
    assertFalse(get(app.services.getServerApi().getCurrentUser()).getLocationDisplayed());

    click(R.string.preference_device_factory_default_key);
    confirm();
    runUntil(() -> dongle.getRestarts() == 2);
    // After the factory reset the dongle no longer knows the car.
    assertFalse(dongle.isCarKnown());
  }

  @Test
  public void eachPreferenceChangesWhatTheCodeReads() {
    // auto-connect off: the periodic scan is cancelled and not scheduled again when the service stops
    context.startService(new Intent(GcmTaskService.SERVICE_ACTION_INITIALIZE).setClass(context, DongleScannerService.class));
    // Runs the started scanner service so it schedules its periodic scan job, which the next line
    // confirms.
    host.runServices();
    assertTrue(scanScheduled());
    click(R.string.preference_device_auto_connect_key);
    assertFalse(scanScheduled());
    // Stopping the dongle service must not schedule the scan again while auto-connect is off.
    context.startService(new Intent(context, DongleService.class).setAction("stop_device_service"));
    host.runServices();
    assertFalse(scanScheduled());

    // sound alerts and the coach widget are read from the default preferences; the widget asks for the overlay
    click(R.string.preference_coach_control_sound_alert_key);
    // The default here is true, so false proves the click stored an explicit false.
    assertFalse(setting(R.string.preference_coach_control_sound_alert_key, true));
    click(R.string.preference_coach_widget_key);
    // The default here is false, so true proves the click stored it.
    assertTrue(setting(R.string.preference_coach_widget_key, false));
    // Enabling the widget opens the system screen for the draw-over-apps permission.
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

    // push notifications are the user's setting on the backend (the seeded user has them on)
    assertTrue(((TwoStatePreference) find(R.string.preference_notifications_key)).isChecked());
    click(R.string.preference_notifications_key);
    // The push setting is read back from the server's user, not from local preferences.
    runUntil(() -> !get(app.services.getServerApi().getCurrentUser()).getNotificationSettings().getPush().getEnabled());

    // legal documents
    click(R.string.preference_legal_notice_oss_licenses_key);
    // Each getNextStartedActivity call removes one intent, so these checks must follow their
    // clicks in order.
    assertEquals(LicensesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    click(R.string.preference_legal_notice_eula_key);
    assertEquals(LegalNoticeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    // another dongle: the setup at the serial number
    click(R.string.preference_device_connect_to_another_device_key);
    confirm();
    Intent setup = shadowOf(activity).getNextStartedActivity();
    assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
    // The setup is asked to open directly at its serial-number step.
    assertEquals(SetupContract.StepType.SERIAL_NUMBER, setup.getSerializableExtra("move_to_step_key"));

    // log out: the session ends and the welcome screen opens
    click(R.string.pref_key_log_out);
    confirm();
    // Waited for rather than asserted, because the log-out completes asynchronously.
    runUntil(() -> app.services.getOauthTokenDataSource().load() == null);
    // Each poll consumes one started intent, so any intent started before the carousel is skipped.
    runUntil(() -> {
      Intent next = shadowOf(activity).getNextStartedActivity();
      return next != null && CarouselActivity.class.getName().equals(next.getComponent().getClassName());
    });

    // night mode: applied, and the main screen started again (the screens are made anew)
    android.preference.ListPreference nightMode = (android.preference.ListPreference) find(R.string.preference_night_mode_key);
    // The change listener is called directly with the list value "2", which must select
    // MODE_NIGHT_YES, as the next line checks.
    nightMode.getOnPreferenceChangeListener().onPreferenceChange(nightMode, "2");
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  private Preference find(int key) {
    return settings.findPreference(context.getString(key));
  }

  /** A tap on the preference, as its list row gives it. */
  private void click(int key) {
    // performClick with the screen runs the same path as a row tap, including the preference's own
    // toggling or dialog.
    find(key).performClick(settings.getPreferenceScreen());
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void confirm() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Reads the default SharedPreferences where the two-state preferences persist; callers pass the
   * default opposite to the expected value, so a missing key fails the check.
   */
  private boolean setting(int key, boolean defaultValue) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(key), defaultValue);
  }

  /**
   * Scan jobs are recognised by their "service" extra naming DongleScannerService.
   */
  private boolean scanScheduled() {
    for (JobInfo job : ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
      if (DongleScannerService.class.getName().equals(job.getExtras().getString("service"))) {
        return true;
      }
    }
    return false;
  }

  private String statusText() {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // 3008 is the status notification's id; the result is null until the service first posts it.
    Notification status = shadowOf(manager).getNotification(3008);
    return status == null ? null : String.valueOf(status.extras.getCharSequence(Notification.EXTRA_TEXT));
  }
}

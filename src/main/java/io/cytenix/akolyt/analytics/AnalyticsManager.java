/*
 * Process-wide entry point for analytics: a single instance, reachable under two static names,
 * forwards its logging and attribute calls to an AnalyticsTracker that init builds as an
 * IntercomAnalytics. Init also registers the instance on the event bus, so device changes posted
 * there reach the tracker on the main thread without callers doing anything. Until init has run,
 * tracker is null and any forwarding method would throw a NullPointerException.
 */
package io.cytenix.akolyt.analytics;

import io.cytenix.akolyt.DistanceFormatter;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.DeviceHolder;
import io.cytenix.akolyt.car.diagnostic.DiagnosticDetails;
import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.core.device.Device;
import io.cytenix.core.device2.FirmwareVendor;
import io.cytenix.core.c.protocol.common.VehicleMatch;
import io.cytenix.core.user.User;
import io.cytenix.dto.FirmwaresDTO;
import io.intercom.android.sdk.Intercom;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnalyticsManager {

  public static final AnalyticsManager instance = new AnalyticsManager();

  /** The same manager, under the name some callers use. */
  public static final AnalyticsManager INSTANCE = instance;

  /**
   * Set only in init. The implementation built there writes to the Intercom client, with
   * ReportDataBuilder shaping payloads and SerialNumberStore remembering the last device.
   */
  private AnalyticsTracker tracker;

  /**
   * The default locale is read once here, so later changes to it don't reach the report builder.
   * Bus registration comes last, so a posted DeviceHolder can't arrive before tracker exists.
   */
  public void init(SharedPreferencesStore storage) {
    SerialNumberStore serialStore = new SerialNumberStore(storage);
    DistanceFormatter distanceFormatter = new DistanceFormatter();
    tracker = new IntercomAnalytics(
      new ReportDataBuilder(distanceFormatter, Locale.getDefault()),
      serialStore,
      Intercom.client());
    BusFacade.INSTANCE.register(this);
  }

  /**
   * Called by the bus for each posted DeviceHolder. The tracker skips a null device and otherwise
   * updates the user's last-device attribute.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDeviceChanged(DeviceHolder deviceHolder) {
    updateDevice(deviceHolder.getDevice());
  }

  public void registerUser(User user) {
    tracker.registerUser(user);
  }

  public void logTripManuallyStopped() {
    tracker.logTripManuallyStopped();
  }

  public void logCarIdentification(VehicleMatch vehicleMatch) {
    tracker.logCarIdentification(vehicleMatch);
  }

  public void logCarIdentificationSucceeded() {
    tracker.logCarIdentificationSucceeded();
  }

  public void logFirmwareUpdateStarted(FirmwaresDTO firmwareAvailable, FirmwareVendor type) {
    tracker.logFirmwareUpdateStarted(firmwareAvailable, type);
  }

  public void updateUserAttributes(User user) {
    tracker.updateUserAttributes(user);
  }

  public void registerAnonymousUser() {
    tracker.registerAnonymousUser();
  }

  private void updateDevice(Device device) {
    tracker.updateDevice(device);
  }

  /**
   * Static, and it calls the Intercom client directly, bypassing tracker.
   */
  public static void resetIntercom() {
    Intercom.client().reset();
  }

  public void logDongleUnplugged(Device device) {
    tracker.logDongleUnplugged(device);
  }

  public void logCarScreenViewed() {
    tracker.logCarScreenViewed();
  }

  /**
   * Forwards to the same tracker call as logCarScreenViewed, so both record the identical event.
   */
  public void logCarScreenViewedAgain() {
    tracker.logCarScreenViewed();
  }

  public void logLiveCoachViewed() {
    tracker.logLiveCoachViewed();
  }

  public void logProfileViewed() {
    tracker.logProfileViewed();
  }

  public void logTimelineViewed() {
    tracker.logTimelineViewed();
  }

  public void logTripDetailViewed() {
    tracker.logTripDetailViewed();
  }

  public void logSetupViewed() {
    tracker.logSetupViewed();
  }

  public void logSettingsViewed() {
    tracker.logSettingsViewed();
  }

  public void logFuelFillupDeleted() {
    tracker.logFuelFillupDeleted();
  }

  public void logUiPlateNumber() {
    tracker.logUiPlateNumber();
  }

  public void logBuyButtonPushed() {
    tracker.logBuyButtonPushed();
  }

  public void logLocationEnabled() {
    tracker.logLocationEnabled();
  }

  public void logLocationDisabled() {
    tracker.logLocationDisabled();
  }

  public void logPushRegistered() {
    tracker.logPushRegistered();
  }

  public void logPushUnregistered() {
    tracker.logPushUnregistered();
  }

  public void logCoachWidgetStarted() {
    tracker.logCoachWidgetStarted();
  }

  public void logCoachWidgetStopped() {
    tracker.logCoachWidgetStopped();
  }

  public void logValuationHidden() {
    tracker.logValuationHidden();
  }

  public void logValuationShown() {
    tracker.logValuationShown();
  }

  public void logValuationUpdated() {
    tracker.logValuationUpdated();
  }

  public void logAutobutlerQuotationViewed() {
    tracker.logAutobutlerQuotationViewed();
  }

  /**
   * Both mileage values pass through unchanged; the tracker turns them into the event payload.
   */
  public void logCarMileageUpdated(float old, float newMileage) {
    tracker.logCarMileageUpdated(old, newMileage);
  }

  public void logFuelFillUpMileage(float old, float newMileage) {
    tracker.logFuelFillUpMileage(old, newMileage);
  }

  public void updateDiagnostics(DiagnosticDetails diagnosticDetails) {
    tracker.updateDiagnostics(diagnosticDetails);
  }

  public void logPushNotificationOpened(String type) {
    tracker.logPushNotificationOpened(type);
  }

}

/*
 * Sends app analytics to Intercom: screen views and actions become named events, and user, device
 * and diagnostic details become custom user attributes. ReportDataBuilder turns arguments into the
 * maps attached to events or attributes. SerialNumberStore keeps the last device serial so the
 * device-used event fires only on a change. Several paired calls share one event name and differ
 * only in their map, such as location and push enabled or disabled, and the two mileage edits.
 */
package io.cytenix.akolyt.analytics;

import android.os.Build;

import app.log.AppLogger;

import io.cytenix.akolyt.car.diagnostic.DiagnosticDetails;
import io.cytenix.core.device.Device;
import io.cytenix.core.device2.FirmwareVendor;
import io.cytenix.core.c.protocol.common.VehicleMatch;
import io.cytenix.core.user.User;
import io.cytenix.dto.FirmwaresDTO;
import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.util.HashMap;
import java.util.Map;

public final class IntercomAnalytics implements AnalyticsTracker {

  public static final Companion Companion = new Companion();

  /**
   * Builds every map this class sends; this class only picks event names and calls the client.
   */
  private final ReportDataBuilder builder;
  private final SerialNumberStore repository;
  private final Intercom client;

  public IntercomAnalytics(ReportDataBuilder builder, SerialNumberStore repository, Intercom client) {
    this.builder = builder;
    this.repository = repository;
    this.client = client;
  }

  @Override
  public void logLiveCoachViewed() {
    this.client.logEvent("Live Coach Screen View");
  }

  @Override
  public void logTimelineViewed() {
    this.client.logEvent("Timeline Screen View");
  }

  @Override
  public void logProfileViewed() {
    this.client.logEvent("Profile Screen View");
  }

  @Override
  public void logTripDetailViewed() {
    this.client.logEvent("Trip detail view");
  }

  @Override
  public void logCarScreenViewed() {
    this.client.logEvent("Car Screen View");
  }

  @Override
  public void logSetupViewed() {
    this.client.logEvent("Setup Screen View");
  }

  @Override
  public void logSettingsViewed() {
    this.client.logEvent("Settings Screen View");
  }

  @Override
  public void updateDevice(Device device) {
    Map map;
    // A null device logs a message and returns without any event or attribute update.
    if (device == null) {
      AppLogger.log("device is null", new Object[0]);
      return;
    }
    // Runs before the attribute update, so the stored serial is already the current one. The
    // attribute itself is sent on every call, whether or not the serial changed.
    this.logDeviceUsed(device);
    map = this.builder.lastDeviceUsed(device.getSerialNumber());
    this.client.updateUser(this.toUserAttributes(map));
  }

  /**
   * Every map, whatever its source, goes to Intercom as custom attributes, not standard ones.
   */
  private final UserAttributes toUserAttributes(Map<String, ? extends Object> map) {
    UserAttributes userAttributes = new UserAttributes.Builder().withCustomAttributes(map).build();
    return userAttributes;
  }

  // Logs the device only when it differs from the last one used, then remembers it.
  private final void logDeviceUsed(Device device) {
    // The map is built before the check but used only when the serial differs. Example: with
    // serial A stored, a call with A sends nothing; a call with B saves B and logs the event; a
    // following call with B sends nothing.
    Map map = this.builder.serialNumberMap(device.getSerialNumber());
    // Saving comes before logging, and having nothing stored counts as a difference, so the first
    // device seen is always logged.
    if (this.repository.matchesLastUsed(device.getSerialNumber()) == false) {
      repository.saveLastUsed(device.getSerialNumber());
      client.logEvent("Devices used", map);
    }
  }

  @Override
  public void logDongleUnplugged(Device device) {
    // A null device still logs the event, with a null serial passed to the builder.
    String serialNumber = null;
    if (device != null) {
      serialNumber = device.getSerialNumber();
    }
    HashMap hashMap = this.builder.serialNumberMap(serialNumber);
    this.client.logEvent("Dongle Unplugged", hashMap);
  }

  @Override
  public void logFirmwareUpdateStarted(FirmwaresDTO firmwaresDTO, FirmwareVendor firmwareVendor) {
    HashMap hashMap = this.builder.firmwareVersions(firmwaresDTO, firmwareVendor);
    this.client.logEvent("Bluetooth Firmware update Started", hashMap);
  }

  @Override
  public void updateUserAttributes(User user) {
    ReportDataBuilder reportDataBuilder = this.builder;
    String str = Build.VERSION.RELEASE;
    String string = Build.MODEL;
    // The fixed number 19010308, the OS release and the device model are passed with the user;
    // registerUser builds the same attributes.
    Map map = reportDataBuilder.userReport(user, 19010308, str, string);
    UserAttributes userAttributes = this.toUserAttributes(map);
    this.client.updateUser(userAttributes);
  }

  @Override
  public void registerAnonymousUser() {
    this.client.registerUnidentifiedUser();
  }

  @Override
  public void registerUser(User user) {
    ReportDataBuilder reportDataBuilder = this.builder;
    String str = Build.VERSION.RELEASE;
    String string = Build.MODEL;
    Map map = reportDataBuilder.userReport(user, 19010308, str, string);
    UserAttributes userAttributes = this.toUserAttributes(map);
    // The user id goes to Intercom as its decimal string, together with the email and the
    // attributes built above.
    Registration registration = new Registration().withUserId(String.valueOf(user.getId())).withEmail(user.getMail()).withUserAttributes(userAttributes);
    this.client.registerIdentifiedUser(registration);
    // Logged only after the identified-user registration call.
    this.client.logEvent("Logged in");
  }

  @Override
  public void logTripManuallyStopped() {
    this.client.logEvent("Trip Manually Stopped");
  }

  @Override
  public void logCarIdentification(VehicleMatch vehicleMatch) {
    // SAME_VEHICLE logs nothing, and a null vehicleMatch throws a NullPointerException from the
    // switch.
    switch (vehicleMatch) {
      case SAME_VEHICLE:
        break;
      case NEW_VEHICLE:
        this.client.logEvent("Car identified: New car");
        break;
      case DIFFERENT_VEHICLE:
        this.client.logEvent("Car identified: Different car");
        break;
      case ERROR:
        this.client.logEvent("Car identified: Error");
        break;
    }
  }

  @Override
  public void logCarIdentificationSucceeded() {
    this.client.logEvent("Car identification succeeded");
  }

  @Override
  public void logFuelFillupDeleted() {
    this.client.logEvent("Fuel Fillup deleted");
  }

  @Override
  public void logUiPlateNumber() {
    this.client.logEvent("Ui plate number");
  }

  @Override
  public void logCarMileageUpdated(float f1, float f2) {
    // Both mileage methods log "Mileage updated"; only the label passed to the builder, car here
    // and fuel fill up below, tells them apart.
    HashMap hashMap = this.builder.mileageEdit(f1, f2, "car");
    this.client.logEvent("Mileage updated", hashMap);
  }

  @Override
  public void logFuelFillUpMileage(float f1, float f2) {
    HashMap hashMap = this.builder.mileageEdit(f1, f2, "fuel fill up");
    this.client.logEvent("Mileage updated", hashMap);
  }

  @Override
  public void updateDiagnostics(DiagnosticDetails diagnosticDetails) {
    // Diagnostic state is stored on the user as attributes rather than logged as an event.
    Map map = this.builder.dtcOngoing(diagnosticDetails);
    this.client.updateUser(this.toUserAttributes(map));
  }

  @Override
  public void logBuyButtonPushed() {
    this.client.logEvent("Buy Button Pushed");
  }

  @Override
  public void logLocationEnabled() {
    Map map = this.builder.enabledStatus(true);
    this.client.logEvent("Location enabled", map);
  }

  @Override
  public void logLocationDisabled() {
    // Shares the "Location enabled" event with logLocationEnabled; the builder's flag carries
    // false.
    Map map = this.builder.enabledStatus(false);
    this.client.logEvent("Location enabled", map);
  }

  @Override
  public void logPushNotificationOpened(String str) {
    // The notification type string is passed to the builder as given.
    Map map = this.builder.typeMap(str);
    this.client.logEvent("Push notification app opened", map);
  }

  @Override
  public void logPushRegistered() {
    Map map = this.builder.enabledFlag(true);
    this.client.logEvent("Push notification registered", map);
  }

  @Override
  public void logPushUnregistered() {
    Map map = this.builder.enabledFlag(false);
    // Same event as logPushRegistered, with the enabled flag false.
    this.client.logEvent("Push notification registered", map);
  }

  @Override
  public void logCoachWidgetStarted() {
    this.client.logEvent("Coach Widget Started");
  }

  @Override
  public void logCoachWidgetStopped() {
    this.client.logEvent("Coach Widget Stopped");
  }

  @Override
  public void logValuationHidden() {
    this.client.logEvent("Valuation hidden");
  }

  @Override
  public void logValuationShown() {
    this.client.logEvent("Valuation shown");
  }

  @Override
  public void logValuationUpdated() {
    this.client.logEvent("Valuation updated");
  }

  @Override
  public void logAutobutlerQuotationViewed() {
    this.client.logEvent("Autobutler: quotation screen view");
  }

  public static final class Companion {
    private Companion() {
    }
  }
}

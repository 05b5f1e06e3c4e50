/*
 * Declares one void method per reported screen view, user action, or device, car, firmware and
 * push event, plus methods that register a user and update user, device and diagnostic attributes.
 * None of them returns a value, so a caller gets no sign of whether anything was sent.
 */
package io.cytenix.akolyt.analytics;

import io.cytenix.akolyt.car.diagnostic.DiagnosticDetails;
import io.cytenix.core.c.protocol.common.VehicleMatch;
import io.cytenix.core.device.Device;
import io.cytenix.core.device2.FirmwareVendor;
import io.cytenix.core.user.User;
import io.cytenix.dto.FirmwaresDTO;

/**
 * Where AnalyticsManager sends the app's events and user attributes (IntercomAnalytics).
 */
public interface AnalyticsTracker {

  void logLiveCoachViewed();

  void logTimelineViewed();

  void logProfileViewed();

  void logTripDetailViewed();

  void logCarScreenViewed();

  void logSetupViewed();

  void logSettingsViewed();

  /**
   * Unlike the log methods, the update methods pass whole objects (Device, User,
   * DiagnosticDetails), and the implementation reads the attributes from them.
   */
  void updateDevice(Device device);

  void logDongleUnplugged(Device device);

  void logFirmwareUpdateStarted(FirmwaresDTO firmwaresDTO, FirmwareVendor firmwareVendor);

  void updateUserAttributes(User user);

  void registerAnonymousUser();

  void registerUser(User user);

  void logTripManuallyStopped();

  void logCarIdentification(VehicleMatch vehicleMatch);

  void logCarIdentificationSucceeded();

  void logFuelFillupDeleted();

  void logUiPlateNumber();

  void logCarMileageUpdated(float f1, float f2);

  void logFuelFillUpMileage(float f1, float f2);

  void updateDiagnostics(DiagnosticDetails diagnosticDetails);

  void logBuyButtonPushed();

  void logLocationEnabled();

  void logLocationDisabled();

  void logPushNotificationOpened(String str);

  void logPushRegistered();

  void logPushUnregistered();

  void logCoachWidgetStarted();

  void logCoachWidgetStopped();

  void logValuationHidden();

  void logValuationShown();

  void logValuationUpdated();

  void logAutobutlerQuotationViewed();
}

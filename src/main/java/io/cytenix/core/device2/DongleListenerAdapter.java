/*
 * Gives every DongleListener callback an empty body, so a subclass overrides only the events it
 * needs. The callbacks that take object arguments still reject null by throwing, so a caller that
 * passes null fails even when the subclass ignores that event. The boolean, int and no-argument
 * callbacks do nothing at all.
 */
package io.cytenix.core.device2;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.c.protocol.common.parse.ShockDetection;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.diagnostic.model.RawDiagnosticEvent;

import java.util.List;

public abstract class DongleListenerAdapter implements DongleListener {
  /**
   * The class is abstract so it is only used through a subclass; it has no abstract methods,
   * because every callback already has a body.
   */
  public DongleListenerAdapter() {
  }

  @Override
  public void onTimeSeriesCleared(TimeSeries timeSeries) {
    // An override that does not call super drops this null check, and null handling then rests on
    // the subclass.
    Intrinsics.checkParameterIsNotNull(timeSeries, "timeSeries");
  }

  @Override
  public void onFirmwareStatus(UpdateStatus status, Integer progress) {
    // Only status is checked; progress may be null.
    Intrinsics.checkParameterIsNotNull(status, "status");
  }

  @Override
  public void onTimeSeries(TimeSeries timeSeries) {
    Intrinsics.checkParameterIsNotNull(timeSeries, "timeSeries");
  }

  @Override
  public void onShock(ShockDetection shock) {
    Intrinsics.checkParameterIsNotNull(shock, "shock");
  }

  @Override
  public void onStateChanged(ConnectionState status) {
    Intrinsics.checkParameterIsNotNull(status, "status");
  }

  @Override
  public void onVersion(VersionInfo version) {
    Intrinsics.checkParameterIsNotNull(version, "version");
  }

  @Override
  public void onSignature(CarSignature signature) {
    Intrinsics.checkParameterIsNotNull(signature, "signature");
  }

  @Override
  public void onStatus(DongleStatus status) {
    Intrinsics.checkParameterIsNotNull(status, "status");
  }

  @Override
  public void onDeviceAddress(String deviceAddress) {
    Intrinsics.checkParameterIsNotNull(deviceAddress, "deviceAddress");
  }

  @Override
  public void onDiagnosticData(List<RawDiagnosticEvent> diagnosticDataEvents) {
    Intrinsics.checkParameterIsNotNull(diagnosticDataEvents, "diagnosticDataEvents");
  }

  @Override
  public void onFlavor(FirmwareFlavor variant) {
    Intrinsics.checkParameterIsNotNull(variant, "variant");
  }

  /**
   * The callbacks from here on take no object argument, so there is nothing to check and they
   * return at once.
   */
  @Override
  public void onError() {
  }

  @Override
  public void onStarted() {
  }

  @Override
  public void onFinished() {
  }

  @Override
  public void onAttached() {
  }

  @Override
  public void onReadyChanged(boolean ready) {
  }

  @Override
  public void onFlagChanged(boolean flag) {
  }

  @Override
  public void onConnectedChanged(boolean connected) {
  }

  @Override
  public void onLockChanged(boolean locked) {
  }

  @Override
  public void onDetached() {
  }

  @Override
  public void onBatteryLevel(int level) {
  }
}

/*
 * Declares the callbacks a dongle session raises: connection, lock and readiness changes, firmware
 * version, flavor and update progress, vehicle signature and status, battery level, shocks, time
 * series and diagnostic data.
 */
package io.cytenix.core.device2;

import io.cytenix.core.c.protocol.common.parse.ShockDetection;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.diagnostic.model.RawDiagnosticEvent;

import java.util.List;

public interface DongleListener {
  void onTimeSeriesCleared(TimeSeries timeSeries);

  void onLockChanged(boolean locked);

  void onStarted();

  /**
   * progress is a boxed Integer, so implementations must allow for null.
   */
  void onFirmwareStatus(UpdateStatus status, Integer progress);
  void onFinished();

  void onTimeSeries(TimeSeries timeSeries);
  void onFlagChanged(boolean flag);

  void onShock(ShockDetection shock);

  void onStateChanged(ConnectionState status);

  void onBatteryLevel(int level);

  void onVersion(VersionInfo version);

  void onReadyChanged(boolean ready);

  void onSignature(CarSignature signature);

  void onStatus(DongleStatus status);

  void onAttached();
  void onDetached();

  void onDeviceAddress(String deviceAddress);

  void onDiagnosticData(List<RawDiagnosticEvent> diagnosticDataEvents);

  void onFlavor(FirmwareFlavor variant);

  void onError();

  void onConnectedChanged(boolean connected);
}

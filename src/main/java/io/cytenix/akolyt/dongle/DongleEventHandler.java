/*
 * Turns dongle events from the device layer into controller calls, bus posts, trip recorder feeds
 * and an Outcome stream that observeState exposes. Repository lookups started by events run on the
 * io scheduler, report back on the Android main thread and are kept in one CompositeDisposable
 * that dispose cancels. Device setup goes event by event: an address lookup posts the device and
 * finishes saving, a version goes to the firmware updater before it is confirmed, and a flavor
 * passes protocol and flavor checks before a firmware check whose callback drives the controller.
 * Many listener methods are left empty.
 */
package io.cytenix.akolyt.dongle;

import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.DeviceHolder;
import io.cytenix.akolyt.bus.model.DiagnosticUpdatedEvent;
import io.cytenix.akolyt.bus.model.SeriousShockEvent;
import io.cytenix.akolyt.car.diagnostic.DiagnosticProcessor;
import io.cytenix.akolyt.dongle.firmware.FirmwareUpdateCallback;
import io.cytenix.akolyt.dongle.firmware.FirmwareUpdater;
import io.cytenix.akolyt.trip.TimeSeriesHolder;
import io.cytenix.akolyt.trip.TripRecorder;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.device2.CarSignature;
import io.cytenix.core.device2.ConnectionState;
import io.cytenix.core.device2.DemoCallback;
import io.cytenix.core.device2.DongleConnector;
import io.cytenix.core.device2.DongleController;
import io.cytenix.core.device2.DongleEventListener;
import io.cytenix.core.device2.DongleInfo;
import io.cytenix.core.device2.DongleStatus;
import io.cytenix.core.device2.FirmwareFlavor;
import io.cytenix.core.device2.FirmwareVendor;
import io.cytenix.core.device2.Outcome;
import io.cytenix.core.device2.UpdateStatus;
import io.cytenix.core.device2.VersionInfo;
import io.cytenix.core.c.protocol.common.parse.ShockDetection;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.diagnostic.model.RawDiagnosticEvent;

import java.util.List;

class DongleEventHandler implements DongleStatusSource, DemoCallback, DongleEventListener {
  private final DongleController controller;
  /**
   * Holds every repository subscription started from an event; dispose cancels them all, and a
   * disposed CompositeDisposable disposes anything added to it later right away.
   */
  private io.reactivex.disposables.CompositeDisposable disposables;
  private final DongleConnector connector;
  /**
   * Replays its latest Outcome to each new subscriber of observeState; it starts at Success and is
   * pushed by state, lock and status events.
   */
  private io.reactivex.subjects.BehaviorSubject<Outcome> stateSubject;
  private final DeviceRepository deviceRepository;
  /**
   * Asked at each event, so that the recorder the app holds now is fed, also once the app's
   * services were built again while the connection runs.
   */
  private final javax.inject.Provider<TripRecorder> tripRecorder;
  private final DiagnosticProcessor diagnosticProcessor;
  private final FirmwareUpdater firmwareUpdater;
  private final RetryAction retryAction;

  @Override
  public io.reactivex.Observable<Outcome> observeState() {
    return stateSubject;
  }

  @Override
  public io.reactivex.Observable<Boolean> observeConnected() {
    return connector.observeConnected();
  }

  /**
   * Hook run when the device layer asks for a retry; what it does is set by whoever builds the
   * handler.
   */
  interface RetryAction {
    void run();
  }

  DongleEventHandler(
      DongleController controller,
      DongleConnector connector,
      DeviceRepository deviceRepository,
      javax.inject.Provider<TripRecorder> tripRecorder,
      DiagnosticProcessor diagnosticProcessor,
      FirmwareUpdater firmwareUpdater,
      RetryAction retryAction) {
    this.controller = controller;
    this.connector = connector;
    this.deviceRepository = deviceRepository;
    this.tripRecorder = tripRecorder;
    this.diagnosticProcessor = diagnosticProcessor;
    this.firmwareUpdater = firmwareUpdater;
    this.retryAction = retryAction;
    this.disposables = new io.reactivex.disposables.CompositeDisposable();
    this.stateSubject = io.reactivex.subjects.BehaviorSubject.createDefault(Outcome.Success.INSTANCE);
  }

  @Override
  public void onConnectedChanged(boolean connected) {
  }

  @Override
  public void onStateChanged(ConnectionState connectionState) {
    if (connectionState == ConnectionState.DISCONNECTED) {
      stateSubject.onNext(Outcome.Success.INSTANCE);
    } else if (connectionState == ConnectionState.CONNECTED) {
      stateSubject.onNext(Outcome.Failure.INSTANCE);
    }
    // Passed on for every state, including states that leave the outcome stream unchanged.
    tripRecorder.get().onConnectionStatusChanged(connectionState);
  }

  @Override
  public void onStarted() {
    timber.log.Timber.e("Can't set token on device");
    controller.setLocked(false);
  }

  @Override
  public void onScanStopped() {

  }

  @Override
  public void onDeviceAddress(String address) {
    // Looks the device up by MAC address off the main thread; only a found device reaches
    // onDeviceSaved, while an error is only logged and finishDeviceSave is not called.
    disposables.add(
      deviceRepository.getDeviceByMacAddress(address)
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(
        (io.reactivex.functions.Consumer<Device>) this::onDeviceSaved,
        error -> onSaveFailed(error)
      )
    );
  }

  private void onSaveFailed(Throwable error) {
    timber.log.Timber.e(error, "Can't save current device");
  }

  /**
   * Announces the device on the bus before telling the controller the save is done.
   */
  private void onDeviceSaved(Device device) {
    BusFacade.INSTANCE.post(new DeviceHolder(device));
    controller.finishDeviceSave();
  }

  @Override
  public void onVersion(VersionInfo versionInfo) {
    firmwareUpdater.setDongleVersion(versionInfo);
    controller.confirmVersion();
  }

  @Override
  public void onFlavor(FirmwareFlavor firmwareFlavor) {
    // Check valid BLE protocol
    if (!firmwareUpdater.isProtocolSupported()) {
      timber.log.Timber.e("BLE protocol not valid");
      // Returns here, so neither the flavor check nor the firmware check runs for an unsupported
      // protocol.
      controller.onInvalidProtocol();
      return;
    }

    // Check compatible flavor
    if (!firmwareUpdater.isFlavorSupported(firmwareFlavor)) {
      timber.log.Timber.e(
          "Dongle and app are not compatible: prod to dev and dev to prod is not allowed");
      // Same early exit: an incompatible flavor gets no firmware check.
      controller.onIncompatibleFirmware();
      return;
    }

    // Maps each firmware check result one-to-one onto a controller call; the updater decides which
    // of the four is invoked.
    FirmwareUpdateCallback firmwareUpdateCallback =
        new FirmwareUpdateCallback() {
          @Override
          public void onFirmwareLoaded(byte[] buffer, FirmwareVendor vendor) {
            // The transfer is begun before the loaded image and its vendor are applied.
            controller.beginFirmwareTransfer();
            controller.applyFirmware(buffer, vendor);
          }

          @Override
          public void onUpgradeAvailable() {
            controller.onUpgradeAvailable();
          }

          @Override
          public void onUpToDate() {
            controller.onUpToDate();
          }

          @Override
          public void onFailure() {
            controller.onFirmwareFailed();
          }
        };

    firmwareUpdater.checkFirmware(firmwareFlavor, firmwareUpdateCallback);
  }

  @Override
  public void onBatteryLevel(int i) {

  }

  @Override
  public void onTimeSeries(TimeSeries timeSeries) {
    tripRecorder.get().onTimeSeries(timeSeries);
  }

  @Override
  public void onTimeSeriesCleared(TimeSeries timeSeries) {
    // A cleared series is wrapped and handed over as a location event rather than as a time
    // series.
    tripRecorder.get().onLocationEvent(new TimeSeriesHolder(timeSeries));
  }

  @Override
  public void onScanStarted() {

  }

  @Override
  public void onLockChanged(boolean locked) {
    // Only locking publishes an outcome, plugged and signed; unlocking leaves the stream as it
    // was.
    if (locked) {
      stateSubject.onNext(new Outcome.Partial(true, true));
    }
  }

  @Override
  public void onSignature(CarSignature carSignature) {
  }

  @Override
  public void onDeviceFound(DongleInfo dongleInfo) {
  }

  @Override
  public void onStatus(DongleStatus status) {
    timber.log.Timber.d("onGetStatusReceived: plugged=%s , need vehicle signature=%s", status.isPlugged(), status.isNeedVhSignature());
    // The second flag is inverted: true means no vehicle signature is needed. Example: plugged
    // with a signature pending gives Partial(true, false) and takes the analytics branch.
    stateSubject.onNext(new Outcome.Partial(status.isPlugged(), !status.isNeedVhSignature()));
    // Both conditions must hold for onReadyToConnect; an unplugged dongle or one still needing a
    // signature instead logs the current device as unplugged.
    if (status.isPlugged() && !status.isNeedVhSignature()) {
      controller.onReadyToConnect();
    } else {
      // Log for analytics
      disposables.add(
        deviceRepository.getDevice()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
          (io.reactivex.functions.Consumer<Device>) AnalyticsManager.instance::logDongleUnplugged,
          error -> onNoCurrentDevice(error)
        )
      );
    }
  }

  private static void onNoCurrentDevice(Throwable error) throws Exception {
    timber.log.Timber.e(error, "No current device found");
  }

  @Override
  public void onDiagnosticData(List<RawDiagnosticEvent> rawDiagnosticEventList) {
    // Bus subscribers only hear of diagnostics when the processor returns a non-null result for
    // this batch.
    if (diagnosticProcessor.computeAndStore(rawDiagnosticEventList) != null) {
      BusFacade.INSTANCE.post(new DiagnosticUpdatedEvent());
    }
  }

  @Override
  public void onShock(ShockDetection shockDetection) {
    timber.log.Timber.d("Shock detection received");
    // Shocks without an acceleration are logged but never checked.
    if (shockDetection.getAcceleration() != null) {
      Float shockStrength = shockDetection.getAcceleration().getLength();
      timber.log.Timber.d("    - shock strength %f", shockStrength);
      // Only a length strictly above 6000 counts as serious; exactly 6000 posts nothing.
      if (shockStrength > 6000) {
        timber.log.Timber.d("    - shock is serious");
        BusFacade.INSTANCE.post(new SeriousShockEvent());
      }
    }
  }

  @Override
  public void onFirmwareStatus(UpdateStatus updateStatus, Integer integer) {

  }

  @Override
  public void onFlagChanged(boolean locationTracking) {
    // Turning tracking on defers the decision to the current device's setting, read off the main
    // thread; turning it off locks the controller at once.
    if (locationTracking) {
      disposables.add(
          deviceRepository.getDevice()
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe((io.reactivex.functions.Consumer<Device>) this::onCurrentDevice, error -> onNoDeviceError(error)));
    } else {
      controller.setLocked(true);
    }
  }

  private static void onNoDeviceError(Throwable error) throws Exception {
    timber.log.Timber.e(error, "No current device found");
  }

  private void onCurrentDevice(Device device) {
    // The controller is marked ready only if the device makes tracking mandatory, otherwise not
    // ready.
    if (device.isLocationTrackingMandatory()) {
      controller.onReady();
    } else {
      controller.onNotReady();
    }
  }

  @Override
  public void onReadyChanged(boolean ready) {
    controller.onReady();
  }

  @Override
  public void onConnecting() {}

  @Override
  public void onConnected() {}

  @Override
  public void onDisconnected() {}

  @Override
  public void onAttached() {

  }

  @Override
  public void onDetached() {

  }

  @Override
  public void onClosed() {

  }

  @Override
  public void onError() {}

  @Override
  public void onFinished() {}

  @Override
  public void onReleased() {
  }

  /**
   * Cancels pending repository lookups so their callbacks no longer reach the controller or bus;
   * the subject is left as it is.
   */
  public void dispose() {
    disposables.dispose();
  }

  @Override
  public void onRetryRequested() {
    retryAction.run();
  }
}

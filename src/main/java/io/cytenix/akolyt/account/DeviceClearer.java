/*
 * Looks up the device registered for one serial number and then asks the repository to remove the
 * device, reporting each outcome to a DeviceClearCallback. Both repository calls run on the
 * subscribe scheduler and deliver results on the observe scheduler, so the callback methods run on
 * the observe scheduler. A lookup failure that carries a server error is mapped to a specific
 * callback by error code or HTTP status. A removal failure counts as cleared when it is local-only
 * and as a generic error otherwise. clearDevice is the only entry point, and each call starts a
 * new lookup.
 */
package io.cytenix.akolyt.account;

import io.cytenix.akolyt.device.DeviceException;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.device.LocalDeviceException;
import io.cytenix.core.network.ApiException;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.dto.CouponDTO;
import io.cytenix.dto.EulaDTO;
import io.cytenix.exception.ErrorCode;

public class DeviceClearer {

  private final String serialNumber;
  private final DeviceClearCallback callback;
  private final DeviceRepository deviceRepository;
  /**
   * Work is done on the first scheduler and results are handled on the second, for both the lookup
   * and the removal.
   */
  private final io.reactivex.Scheduler subscribeScheduler, observeScheduler;

  public DeviceClearer(DeviceRepository deviceRepository, String serialNumber, DeviceClearCallback callback,
      io.reactivex.Scheduler subscribeOn, io.reactivex.Scheduler observeOn) {
    this.serialNumber = serialNumber;
    this.callback = callback;
    this.deviceRepository = deviceRepository;

    subscribeScheduler = subscribeOn;
    observeScheduler = observeOn;
  }

  public void clearDevice() {
    deviceRepository
        .getDeviceBySerialNumber(serialNumber)
        .subscribeOn(subscribeScheduler)
        .observeOn(observeScheduler)
        .subscribe(
            // onSuccess
            this::unregisterDevice,
            // onError
            this::onDeviceLoadError
        );
  }

  /**
   * Runs only after a successful lookup; removeDevice takes no argument, so the looked-up device
   * is only carried through to the callbacks.
   */
  private void unregisterDevice(Device device) {
    deviceRepository
        .removeDevice()
        .subscribeOn(subscribeScheduler)
        .observeOn(observeScheduler)
        .subscribe(
            // onSuccess
            () -> onUnregisterSuccess(device),
            // onError
            throwable -> onUnregisterError(device, throwable)
        );
  }

  private void onUnregisterSuccess(Device device) throws Exception {
    onDeviceCleared(device);
  }

  /**
   * Any other failure is reported through the callback as a generic error.
   */
  private void onUnregisterError(Device device, Throwable throwable) throws Exception {
    if (throwable instanceof LocalDeviceException) {
      // A local-only failure still counts as cleared
      onDeviceCleared(device);
    } else {
      timber.log.Timber.e(throwable, "Error removing device");
      callback.onGenericError();
    }
  }

  /**
   * Shared end point for a successful removal and for a local-only removal failure.
   */
  private void onDeviceCleared(Device device) {
    timber.log.Timber.d("Current device has been cleared");
    callback.onDeviceCleared(device);
  }

  /**
   * Handles lookup failures only; removal failures go to onUnregisterError instead.
   */
  private void onDeviceLoadError(Throwable throwable) {
    timber.log.Timber.e(throwable, "Error getting device");

    if (throwable instanceof DeviceException) {
      ServerErrorResponse error = ((DeviceException) throwable).getServerError();
      handleErrorResponse(error);
    } else {
      //generic error
      callback.onGenericError();
    }
  }

  /**
   * Checks run in a fixed order and the first match wins; for example, a response with both
   * TOO_MANY_USER_DEVICES and HTTP 429 gives onDeviceLimitReached. The 429 status is only checked
   * when no known error code matched.
   */
  private void handleErrorResponse(ServerErrorResponse error) {
      if (error.hasErrorCode(ErrorCode.MISSING_USER_EULA)) {
      // The wrapped server error is cast to ApiException, and only the first coupon in its payload
      // is passed on.
      CouponDTO couponDTO = ((ApiException) error.getServerError()).getError().getCoupons().get(0);
      callback.onCouponRequired(couponDTO);
    } else if (error.hasErrorCode(ErrorCode.INVALID_USER_EULA)) {
        // The same cast as above, here passing on only the first EULA in the payload.
        EulaDTO couponDTO = ((ApiException) error.getServerError()).getError().getEulas().get(0);
        callback.onEulaRequired(couponDTO);
    } else if (error.hasErrorCode(ErrorCode.TOO_MANY_USER_DEVICES)) {
      callback.onDeviceLimitReached();
    } else if(error.hasErrorCode(ErrorCode.WRONG_SERIAL_NUMBER )){
      callback.onWrongSerialNumber();
    } else if(error.hasHttpCode(429)) {
      //too many requests
      callback.onRateLimited();
    } else {
      //generic error
      callback.onGenericError();
    }
  }

  /**
   * Receives the result of clearDevice; each outcome handled above maps to one of these methods.
   */
  public interface DeviceClearCallback {
    void onDeviceLimitReached();
    void onDeviceCleared(Device device);
    void onCouponRequired(CouponDTO couponDTO);
    void onEulaRequired(EulaDTO couponDTO);
    void onRateLimited();
    void onWrongSerialNumber();
    void onGenericError();
  }
}

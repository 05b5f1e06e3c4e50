package io.cytenix.akolyt.account;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.dto.CouponDTO;
import io.cytenix.dto.EulaDTO;
import io.cytenix.stubs.backend.Seed;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The setup's serial-number step (SetupPresenter.showSerialNumber): DeviceClearer registers the
 * dongle through the app's device repositories (ServiceLocator.deviceDataSource), which keep it in
 * Room.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceClearerTest {
  private AppOnBackend app;
  private Seed seed;
  private DeviceRepository devices;

  @Before
  public void start() {
    app = new AppOnBackend(ApplicationProvider.getApplicationContext());
    seed = app.seed;
    devices = app.services.getDeviceDataSource();
    app.signIn(seed.userMail, seed.userPassword);
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void aDeviceRegisteredBySerialNumberLandsInRoomAsCurrent() {
    Device registered = (Device) clear(seed.serialNumber);
    assertEquals(seed.macAddress, registered.getMacAddress());

    // Once the dongle with that address answers, DongleEventHandler makes it the current device.
    get(devices.getDeviceByMacAddress(registered.getMacAddress()));
    Device current = get(devices.getDevice());
    assertTrue(current.isCurrent());
    assertEquals(seed.serialNumber, current.getSerialNumber());
    assertEquals(seed.token, current.getToken());
    // A second lookup is answered from Room.
    app.backend.stop();
    assertEquals(seed.macAddress, get(devices.getDeviceBySerialNumber(seed.serialNumber)).getMacAddress());
  }

  @Test
  public void theServersRefusalsReachTheirCallbacks() {
    assertEquals("wrong serial number", clear("CX-NOT-A-DONGLE"));
    // The second dongle asks for its own coupon's EULA; the user signed another one.
    assertEquals("eula " + seed.otherEulaName, clear(seed.otherSerialNumber));
  }

  /** Runs the clearer and returns the device it cleared, or the name of the callback it got. */
  private Object clear(String serialNumber) {
    AtomicReference<Object> outcome = new AtomicReference<>();
    new DeviceClearer(devices, serialNumber, new DeviceClearer.DeviceClearCallback() {
      @Override
      public void onDeviceLimitReached() {
        outcome.set("device limit");
      }

      @Override
      public void onDeviceCleared(Device device) {
        outcome.set(device);
      }

      @Override
      public void onCouponRequired(CouponDTO couponDTO) {
        outcome.set("coupon " + couponDTO.getCode());
      }

      @Override
      public void onEulaRequired(EulaDTO couponDTO) {
        outcome.set("eula " + couponDTO.getName());
      }

      @Override
      public void onRateLimited() {
        outcome.set("rate limited");
      }

      @Override
      public void onWrongSerialNumber() {
        outcome.set("wrong serial number");
      }

      @Override
      public void onGenericError() {
        outcome.set("generic error");
      }
    }, Schedulers.io(), Schedulers.trampoline()).clearDevice();
    return AppOnBackend.await(outcome);
  }
}

package io.cytenix.akolyt.car;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarMapper;
import io.cytenix.core.car.VehicleSignature;
import io.cytenix.dto.EulaDTO;
import io.reactivex.schedulers.Schedulers;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The seeded user signed in on the backend stand-in, with the seeded dongle as the current device
 * and a car paired with it through the app's own pairing (the current car, as after the setup).
 */
public final class CarOnBackend {
  public final AppOnBackend app;
  public final Car car;

  public CarOnBackend(Context context) {
    this(context, false);
  }

  /** With the second seeded dongle, which has no garage: its owner is a new account that signed its coupon's EULA. */
  public CarOnBackend(Context context, boolean secondDongle) {
    app = new AppOnBackend(context);
    String mail = secondDongle ? "fleetdriver@example.com" : app.seed.userMail;
    String password = secondDongle ? "fleet-pass-1" : app.seed.userPassword;
    if (secondDongle) {
      EulaDTO fleet = new EulaDTO();
      fleet.setId(app.seed.otherEulaId);
      get(app.services.getUserDataSource().register(mail, password, "Fleet", "Driver", "fleet", Collections.singletonList(fleet)));
    }
    app.signIn(mail, password);
    get(app.services.getUserDataSource().refreshUser());
    get(app.services.getDeviceDataSource().getDeviceBySerialNumber(secondDongle ? app.seed.otherSerialNumber : app.seed.serialNumber));
    get(app.services.getDeviceDataSource().getDeviceByMacAddress(secondDongle ? app.seed.otherMacAddress : app.seed.macAddress));
    app.services.getCarResolverService()
        .createPairingForSignature(new VehicleSignature("AB-123-CD", "VF1AB000000000001", "sig-1", 1))
        .subscribeOn(Schedulers.io()).blockingAwait();
    car = get(app.services.getCarDataSource().getLocalCar());
  }

  /** The car as the stand-in now holds it, read through the app's client and mapper. */
  Car serverCar() {
    return new CarMapper().fromDto(get(app.services.getServerApi().getCar(car.getCarId())));
  }

  public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
    return controller.get();
  }

  static void tapMenuItem(Activity activity, int id) {
    MenuItem item = new RoboMenuItem(id);
    activity.onOptionsItemSelected(item);
  }

  /** Runs the main looper and its clock until the condition holds (10 s at most). */
  public static void runUntil(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  public void stop() {
    app.stop();
  }
}

package io.cytenix.akolyt;

import static io.cytenix.akolyt.AppOnBackend.get;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import io.cytenix.akolyt.car.CarOnBackend;
import io.cytenix.akolyt.dongle.DongleService;
import io.cytenix.akolyt.main.MainActivity;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.GearboxTypeDTO;
import io.cytenix.stubs.dongle.DonglePeer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The seeded user signed in with the seeded dongle and its paired car set up (make, model, year,
 * engine and gearbox, as the setup leaves it), the dongle stand-in in reach and the dongle service
 * running as when the app ran before; then the launcher, which shows the main screen's tabs.
 */
public final class MainOnBackend {
  public final CarOnBackend car;
  public final AppOnBackend app;
  public final DonglePeer dongle;
  public final AppHost host;
  public MainActivity main;
  private ActivityController<MainActivity> controller;
  private final Context context;

  public MainOnBackend(Context context) {
    this(context, false);
  }

  /** With the second seeded dongle and its owner (see CarOnBackend). */
  public MainOnBackend(Context context, boolean secondDongle) {
    this.context = context;
    car = new CarOnBackend(context, secondDongle);
    app = car.app;
    CarDTO server = get(app.services.getServerApi().getCar(car.car.getCarId()));
    server.setMake("Renault");
    server.setModel("Clio");
    server.setYear(2016);
    server.setEngineType(EngineTypeDTO.GASOLINE);
    server.setGearboxType(GearboxTypeDTO.MANUAL);
    server.setMileage(12345f);
    get(app.services.getServerApi().updateCar(car.car.getCarId(), server));
    get(app.services.getCarDataSource().getCar());
    dongle = secondDongle ? new DonglePeer(app.seed.otherSerialNumber, app.seed.otherMacAddress, app.seed.otherToken)
        : new DonglePeer(app.seed.serialNumber, app.seed.macAddress, app.seed.token);
    host = new AppHost((Application) context);
  }

  /** Starts the dongle service, then the launcher; waits for its first tab. */
  public MainActivity launch() {
    dongle.install(context);
    host.start(DongleService.class);
    controller = Robolectric.buildActivity(MainActivity.class,
        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
    main = controller.get();
    CarOnBackend.runUntil(() -> tab() != null);
    return main;
  }

  /** Taps a tab of the bottom navigation and waits for its fragment. */
  public <T extends Fragment> T open(int item, Class<T> type) {
    main.findViewById(item).performClick();
    CarOnBackend.runUntil(() -> type.isInstance(tab()));
    return type.cast(tab());
  }

  public Fragment tab() {
    return main.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  /** Closes the main screen, as leaving the app does, and stops the backend stand-in. */
  public void stop() {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    app.stop();
  }
}

/*
 * Writes a battery into the car on the server, refreshes the local car, then opens
 * BatteryActivity. It checks that the warning title, the danger block and the time slot all follow
 * from the battery's zone and its predicted danger date. A new CarOnBackend for each test supplies
 * a signed-in user with a paired car.
 */
package io.cytenix.akolyt.car;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.battery.BatteryActivity;
import io.cytenix.dto.BatteryDTO;
import io.cytenix.dto.BatteryZoneDTO;
import io.cytenix.dto.CarDTO;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The battery screen shows the car's battery as the server reports it. */
@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private CarOnBackend backend;

  @Before
  public void start() {
    backend = new CarOnBackend(context);
  }

  @After
  public void stop() {
    backend.stop();
  }

  @Test
  public void aWeakBatteryShowsItsStateAndWhenItMayFail() {
    // All dates come from this one clock reading, so the 20-day prediction is measured from the
    // same instant as the measurement date.
    long now = System.currentTimeMillis();
    BatteryDTO battery = new BatteryDTO();
    battery.setZone(BatteryZoneDTO.MAY_NOT_START);
    battery.setMeasurementDate(new Date(now));
    battery.setVoltage(11.9);
    battery.setDangerPredictionDate(new Date(now + TimeUnit.DAYS.toMillis(20)));
    // The car is fetched, changed and sent back whole, so its other fields go back as the server
    // returned them.
    CarDTO car = get(backend.app.services.getServerApi().getCar(backend.car.getCarId()));
    car.setBattery(battery);
    get(backend.app.services.getServerApi().updateCar(backend.car.getCarId(), car));
    get(backend.app.services.getCarDataSource().getCar());

    BatteryActivity screen = CarOnBackend.launch(BatteryActivity.class, new Intent(context, BatteryActivity.class));
    // Waits until the current-state card is visible, because the views below only hold the
    // battery's values once the screen has its data.
    CarOnBackend.runUntil(() -> screen.findViewById(R.id.current_state_card).getVisibility() == View.VISIBLE);

    assertEquals(context.getString(R.string.battery_state_title_warning),
        ((TextView) screen.findViewById(R.id.current_state_title)).getText().toString());
    assertEquals(View.GONE, screen.findViewById(R.id.future_state_warning).getVisibility());
    // A MAY_NOT_START zone has to show the danger block and hide the warning block.
    assertEquals(View.VISIBLE, screen.findViewById(R.id.future_state_danger).getVisibility());
    // Just under 20 days left falls in the slot that holds it.
    assertEquals(context.getString(R.string.battery_time_slot, 15, 20),
        ((TextView) screen.findViewById(R.id.danger_zone_time_slot)).getText().toString());
  }
}

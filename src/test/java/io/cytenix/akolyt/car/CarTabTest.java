/*
 * Tests the car tab of the main screen on MainOnBackend. The first test sets a well-charged
 * battery on the server car and a trouble code on the dongle. It then opens the tab, checks the
 * car name, fuel type and garage name, clicks each block and reads which activity was started. The
 * second test builds a setup without a garage, where the garage container is hidden and the
 * quotation card opens RequestQuotationActivity.
 */
package io.cytenix.akolyt.car;

import static io.cytenix.akolyt.AppOnBackend.get;
import static io.cytenix.akolyt.car.CarOnBackend.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.MainOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.battery.BatteryActivity;
import io.cytenix.akolyt.car.diagnostic.DiagnosticDetailsActivity;
import io.cytenix.akolyt.car.garage.GarageActivity;
import io.cytenix.akolyt.car.maintenance.setup.YearlyMileageActivity;
import io.cytenix.akolyt.car.quotation.RequestQuotationActivity;
import io.cytenix.dto.BatteryDTO;
import io.cytenix.dto.BatteryZoneDTO;
import io.cytenix.dto.CarDTO;
import java.util.Collections;
import java.util.Date;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the main screen: the car tab shows the stand-in's car and garage, and its blocks open
 * the battery, diagnostic, maintenance and garage screens; without a garage, the quotation
 * request.
 */
@RunWith(RobolectricTestRunner.class)
public class CarTabTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private MainOnBackend app;

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void theCarTabShowsTheCarAndItsBlocksOpenTheirScreens() {
    app = new MainOnBackend(context);
    BatteryDTO battery = new BatteryDTO();
    battery.setZone(BatteryZoneDTO.WELL_CHARGED);
    battery.setMeasurementDate(new Date());
    battery.setVoltage(12.6);
    // The battery is written to the server car, and the local car is refreshed before launch so
    // the tab can read it once it is shown.
    CarDTO car = get(app.app.services.getServerApi().getCar(app.car.car.getCarId()));
    car.setBattery(battery);
    get(app.app.services.getServerApi().updateCar(app.car.car.getCarId(), car));
    get(app.app.services.getCarDataSource().getCar());
    // the dongle reports a trouble code as it connects
    app.dongle.setTroubleCodes(Collections.singletonList("P0133"));
    app.launch();
    // Waits until the diagnostic repository holds the dongle's diagnostic before the tab is
    // opened.
    runUntil(() -> app.app.services.getDiagnosticRepository().getDiagnostic() != null);

    View tab = app.open(R.id.action_car, CarFragment.class).getView();
    TextView garage = tab.findViewById(R.id.garage_title);
    // The garage name arrives after the tab is shown, so the test waits for non-empty text before
    // asserting on the tab.
    runUntil(() -> garage.getText().length() > 0);
    assertEquals("Renault Clio", ((TextView) tab.findViewById(R.id.car_name)).getText().toString());
    assertEquals(context.getString(R.string.setup_edit_car_fuel_gasoline),
        ((TextView) tab.findViewById(R.id.car_fuel_type)).getText().toString());
    assertEquals("Garage du Centre", garage.getText().toString());

    // The battery and engine indicators are clicked through their inner icon views.
    assertOpens(tab.findViewById(R.id.diagnostic_details_indicator_battery).findViewById(R.id.icon), BatteryActivity.class);
    assertOpens(tab.findViewById(R.id.diagnostic_details_indicator_engine).findViewById(R.id.icon),
        DiagnosticDetailsActivity.class);
    // no yearly mileage yet: a maintenance item asks for it first
    assertOpens(tab.findViewById(R.id.front_tire_indicator), YearlyMileageActivity.class);
    assertOpens(tab.findViewById(R.id.garage_details), GarageActivity.class);
  }

  @Test
  public void withoutAGarageTheQuotationCardOpensTheQuotationRequest() {
    // The second argument changes the seeded setup; the assertions below depend on it leaving the
    // car without a garage.
    app = new MainOnBackend(context, true);
    app.launch();

    View tab = app.open(R.id.action_car, CarFragment.class).getView();
    assertOpens(tab.findViewById(R.id.autobutler_container), RequestQuotationActivity.class);
    assertEquals(View.GONE, tab.findViewById(R.id.garage_container).getVisibility());
  }

  /**
   * Waits until the view has a click listener, because some are attached only after data loads,
   * then clicks and waits for the main activity to start another. getNextStartedActivity consumes
   * that intent, so each call checks only the screen its own click opened.
   */
  private void assertOpens(View view, Class<?> screen) {
    runUntil(() -> view.hasOnClickListeners());
    view.performClick();
    runUntil(() -> shadowOf(app.main).peekNextStartedActivity() != null);
    assertEquals(screen.getName(), shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
  }
}

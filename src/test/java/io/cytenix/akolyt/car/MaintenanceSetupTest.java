/*
 * Tests the two maintenance setup screens, each launched through its intent factory with
 * ServiceItem.OIL. Choosing a yearly mileage band and confirming saves the band's value on the
 * server car and starts SetupOperationActivity for the same item. Answering yes on the operation
 * screen records one MAINTENANCE_OPERATION event of type OIL_CHANGE for the car. Each test gets a
 * new CarOnBackend, so the events it finds come from that test alone.
 */
package io.cytenix.akolyt.car;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.maintenance.setup.SetupOperationActivity;
import io.cytenix.akolyt.car.maintenance.setup.YearlyMileageActivity;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;
import io.cytenix.dto.OperationTypeDTO;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Maintenance planning from the car tab's intents: without a plan the yearly mileage is asked
 * first and saved on the car, then the operation's last date is recorded as an event.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceSetupTest {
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
  public void theYearlyMileageIsSavedOnTheCarAndTheOperationSetupFollows() {
    // The service item passed to the factory is the one the mileage screen forwards to the
    // operation setup it starts next.
    YearlyMileageActivity screen = CarOnBackend.launch(YearlyMileageActivity.class,
        YearlyMileageActivity.intentFactory.createIntent(context, ServiceItem.OIL));
    ((RadioButton) screen.findViewById(R.id.yearly_mileage_10000_15000)).setChecked(true);

    CarOnBackend.tapMenuItem(screen, R.id.action_set_yearly_mileage);
    CarOnBackend.runUntil(screen::isFinishing);

    // The 10,000 to 15,000 band is stored as 12,500,000, a thousand times the band's midpoint of
    // 12,500. The zero delta demands an exact float, which holds because 12,500,000 is below 2^24.
    assertEquals(12_500_000f, backend.serverCar().getAverageYearlyMileage(), 0f);
    Intent next = shadowOf(screen).getNextStartedActivity();
    assertEquals(SetupOperationActivity.class.getName(), next.getComponent().getClassName());
    // The next screen receives the item's ordinal under extra_operation_type, and the default of
    // -1 makes a missing extra fail the check.
    assertEquals(ServiceItem.OIL.ordinal(), next.getIntExtra("extra_operation_type", -1));
  }

  @Test
  public void theOperationsLastDateIsRecordedAsAnEventOfTheCar() {
    SetupOperationActivity screen = CarOnBackend.launch(SetupOperationActivity.class,
        SetupOperationActivity.intentFactory.createIntent(context, ServiceItem.OIL));
    ((RadioButton) screen.findViewById(R.id.yes)).setChecked(true);

    CarOnBackend.tapMenuItem(screen, R.id.action_setup_complete);
    CarOnBackend.runUntil(screen::isFinishing);

    assertTrue(screen.isFinishing());
    // Asks the server for the car's MAINTENANCE_OPERATION events; since the backend is new for
    // this test, exactly one must exist.
    List<EventDTO> events = get(backend.app.services.getServerApi()
        .listEvents("0", "MAINTENANCE_OPERATION", 10, backend.car.getCarId())).getItems();
    assertEquals(1, events.size());
    assertEquals(EventTypeDTO.MAINTENANCE_OPERATION, events.get(0).getType());
    // ServiceItem.OIL on the app side is recorded as OIL_CHANGE in the server's event.
    assertEquals(OperationTypeDTO.OIL_CHANGE, events.get(0).getMaintenanceOperationType());
  }
}

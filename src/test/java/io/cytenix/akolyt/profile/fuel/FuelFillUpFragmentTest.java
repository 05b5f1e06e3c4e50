/*
 * Drives the fuel fill-up dialog inside a bare FragmentActivity against a running backend, and
 * checks the saved event on the server rather than in the dialog. Setup signs in, links the seeded
 * dongle, reloads the device store, finds the dongle by MAC address and pairs a car by
 * registration number, so a local car exists before any dialog opens. The test first adds a
 * fill-up, then reopens the dialog with the saved event to delete it. Each server-side effect is
 * polled through waitUntil, because saving and deleting finish off the main thread.
 */
package io.cytenix.akolyt.profile.fuel;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.textfield.TextInputLayout;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.trip2.FuelFillUpEvent;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.VehicleSignature;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.UserDeviceDTO;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The fuel fill-up dialog, shown as the profile's stats and the timeline show it, saves a
 * FUEL_FILLUP event of the current car, then offers the mileage dialog; and deletes the event again.
 */
@RunWith(RobolectricTestRunner.class)
public class FuelFillUpFragmentTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private AppOnBackend app;
  private Car car;

  @Before
  public void start() {
    app = new AppOnBackend(context);
    app.signIn(app.seed.userMail, app.seed.userPassword);
    // The dongle linked, found and paired with a car, as the setup does.
    UserDeviceDTO link = new UserDeviceDTO();
    DeviceDTO device = new DeviceDTO();
    device.setSerialNumber(app.seed.serialNumber);
    link.setDevice(device);
    get(app.services.getServerApi().createUserDevice(link));
    // Blocks on an io thread until the device list is reloaded, so the lookup by MAC address below
    // sees the new link.
    app.services.getDeviceDataSource().refreshDevices().subscribeOn(Schedulers.io()).blockingAwait();
    get(app.services.getDeviceDataSource().getDeviceByMacAddress(app.seed.macAddress)); // the dongle found by the scan
    // Pairing by this signature creates the local car read on the next line, and blockingAwait
    // makes sure that has finished first.
    app.services.getCarResolverService().createPairingForSignature(new VehicleSignature("AB-123-CD", null, null, null))
        .subscribeOn(Schedulers.io()).blockingAwait();
    car = get(app.services.getCarDataSource().getLocalCar());
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void aFillUpIsSavedAsAnEventAndDeletedFromItsDialog() throws Exception {
    try (ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup()) {
      FuelFillUpFragment adding = FuelFillUpFragment.newInstance();
      adding.show(controller.get().getSupportFragmentManager(), "INPUT_GAIN_DIALOG");
      // The dialog's view only exists once the fragment transaction has run, which this idle makes
      // happen.
      shadowOf(Looper.getMainLooper()).idle();
      View form = adding.getView();
      // A lone decimal point, which the number field lets through, is refused as a quantity.
      ((EditText) form.findViewById(R.id.input_gain_liters_number_field)).setText(".");
      ((EditText) form.findViewById(R.id.input_gain_total_price_field)).setText("60");
      form.findViewById(R.id.input_gain_save_button).performClick();
      // A refused save shows its message on the liters layout, and the later count of exactly one
      // event shows it created nothing.
      assertNotNull(((TextInputLayout) form.findViewById(R.id.input_gain_liters_number)).getError());
      ((EditText) form.findViewById(R.id.input_gain_liters_number_field)).setText("40");
      ((EditText) form.findViewById(R.id.input_gain_total_price_field)).setText("60");
      // Ticking tank full is what should make this a full fill-up; the saved event's partial flag
      // is checked as false below.
      form.findViewById(R.id.is_tank_full).performClick();
      form.findViewById(R.id.input_gain_save_button).performClick();
      // The save reaches the server asynchronously, and polling the server's list is the only
      // signal the test has.
      waitUntil(() -> fillUps().size() == 1);
      // Once added, the dialog closes and offers the mileage dialog.
      waitUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("EditMileageFragment") != null);
      // By the time the mileage dialog is there, the adding dialog has been dismissed.
      assertFalse(adding.isAdded());
      EventDTO saved = fillUps().get(0);
      assertEquals(40f, saved.getFuelQuantity(), 0f);
      assertEquals(60f, saved.getFuelBillAmount(), 0f);
      assertFalse(saved.getPartialFillUp());
      // The event is tied to the car paired in start(); the DTO's id is boxed, hence the cast.
      assertEquals(car.getCarId(), (int) saved.getCar().getId());

      // Built from the saved DTO, the dialog opens in its editing form, which has a delete button.
      FuelFillUpFragment editing = FuelFillUpFragment.newInstance(FuelFillUpEvent.fromEventDto(saved, saved.getCar()));
      editing.show(controller.get().getSupportFragmentManager(), "INPUT_GAIN_DIALOG");
      shadowOf(Looper.getMainLooper()).idle();
      View delete = editing.getView().findViewById(R.id.delete_button);
      // A refused save keeps the event's delete button.
      ((EditText) editing.getView().findViewById(R.id.input_gain_liters_number_field)).setText("");
      editing.getView().findViewById(R.id.input_gain_save_button).performClick();
      // The empty quantity is refused, so the dialog stays open with the delete button still
      // shown.
      assertEquals(View.VISIBLE, delete.getVisibility());
      delete.performClick();
      // Deleting also completes off the main thread; the list empties once the server drops the
      // event.
      waitUntil(() -> fillUps().isEmpty());
    }
  }

  private List<EventDTO> fillUps() {
    // Asks for the first page of up to 10 FUEL_FILLUP events of the paired car, which is enough
    // because the test never holds more than one.
    return get(app.services.getServerApi().listEvents("0", "FUEL_FILLUP", 10, car.getCarId())).getItems();
  }

  /**
   * Polls for up to 10 s of wall time. Each round runs the main looper's pending work, so results
   * posted back by background threads are applied, and sleeps 10 ms to let those threads progress.
   */
  private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // The condition is checked once more after the loop, so a condition met right at the deadline
    // still passes.
    assertTrue("not reached within 10 s", condition.getAsBoolean());
  }
}

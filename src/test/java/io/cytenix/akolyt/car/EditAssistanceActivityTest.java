/*
 * Launches EditAssistanceActivity for a signed-in user with a paired car, types a company name and
 * phone number, and confirms through the menu action. It then checks that the car read back from
 * the server carries both values.
 */
package io.cytenix.akolyt.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.assistance.EditAssistanceActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings' "edit assistance" screen saves the assistance contact on the car. */
@RunWith(RobolectricTestRunner.class)
public class EditAssistanceActivityTest {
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
  public void theTypedContactIsSavedOnTheCarAndTheScreenCloses() {
    EditAssistanceActivity screen = CarOnBackend.launch(EditAssistanceActivity.class,
        new Intent(context, EditAssistanceActivity.class));
    ((EditText) screen.findViewById(R.id.company_name)).setText("Road Help");
    ((EditText) screen.findViewById(R.id.phone_number)).setText("+33 800 000 000");

    // Saving is triggered by passing onOptionsItemSelected a bare menu item that carries only the
    // action's id.
    CarOnBackend.tapMenuItem(screen, R.id.action_edit_assistance_complete);
    CarOnBackend.runUntil(screen::isFinishing);

    assertTrue(screen.isFinishing());
    // The car is read back from the server, not from local storage, so this checks that the save
    // actually reached the server.
    assertEquals("Road Help", backend.serverCar().getAssistanceCompanyName());
    assertEquals("+33 800 000 000", backend.serverCar().getAssistancePhoneNumber());
  }
}

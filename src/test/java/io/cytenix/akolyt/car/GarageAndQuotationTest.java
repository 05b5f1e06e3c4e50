/*
 * Covers two screens for a signed-in user with a paired car. GarageActivity shows the garage name
 * from the server, and its mail action starts an intent that wraps a mailto intent.
 * RequestQuotationActivity refuses a form without a phone number, then sends a mail whose body
 * holds the phone number, the postal code and the user's e-mail.
 */
package io.cytenix.akolyt.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.garage.GarageActivity;
import io.cytenix.akolyt.car.quotation.RequestQuotationActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Garage contact and quotation request: the dongle's garage as the server holds it, and the
 * quotation mail built from the form, the car and the user.
 */
@RunWith(RobolectricTestRunner.class)
public class GarageAndQuotationTest {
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
  public void theDonglesGarageIsShownAndCanBeMailed() {
    GarageActivity screen = CarOnBackend.launch(GarageActivity.class, new Intent(context, GarageActivity.class));
    TextView name = screen.findViewById(R.id.garage_name);
    // The name is filled in after loading, so the test waits for it before asserting.
    CarOnBackend.runUntil(() -> name.getText().length() > 0);

    assertEquals("Garage du Centre", name.getText().toString());
    screen.findViewById(R.id.send_mail_to_garage_action_view).performClick();
    CarOnBackend.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
    // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the mailto
    // data is read from that inner intent.
    Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("mailto:workshop@garage.example", mail.getDataString());
  }

  @Test
  public void aQuotationRequestIsMailedWithTheCustomersDetails() {
    RequestQuotationActivity screen = CarOnBackend.launch(RequestQuotationActivity.class,
        new Intent(context, RequestQuotationActivity.class));
    EditText phone = screen.findViewById(R.id.phone_number);
    ((EditText) screen.findViewById(R.id.postal_code)).setText("75001");
    screen.findViewById(R.id.send_quotation_request_button).performClick();
    // The first submit has a postal code but no phone number, so the phone field must carry an
    // error.
    assertNotNull(phone.getError());
    phone.setText("0612345678");

    screen.findViewById(R.id.send_quotation_request_button).performClick();
    // Checked right after the second click: a valid entry must clear the error left by the first
    // submit.
    assertNull("the corrected field's error is gone", phone.getError());
    CarOnBackend.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

    Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    String body = mail.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(body, body.contains("Phone: 0612345678"));
    assertTrue(body, body.contains("Postal code: 75001"));
    // The e-mail line comes from the signed-in user's account, not from the form.
    assertTrue(body, body.contains("E-mail: " + backend.app.seed.userMail));
  }
}

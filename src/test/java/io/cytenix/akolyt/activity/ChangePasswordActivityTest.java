/*
 * Checks the change-password screen against the backend. A mismatched confirmation sets an error
 * on the confirm layout and keeps the activity open, while a matching pair sends the change and
 * finishes the activity. The logins at the end show that the server now refuses the old password
 * and accepts the new one.
 */
package io.cytenix.akolyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.textfield.TextInputLayout;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.core.network.ServerSuccessResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The signed-in user changes the password; two different entries are refused on the screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
  private AppOnBackend app;

  @Before
  public void start() {
    app = new AppOnBackend(ApplicationProvider.getApplicationContext());
    app.signIn(app.seed.userMail, app.seed.userPassword);
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void theNewPasswordReplacesTheOldOne() {
    try (ActivityController<ChangePasswordActivity> controller =
        Robolectric.buildActivity(ChangePasswordActivity.class).setup()) {
      ChangePasswordActivity activity = controller.get();
      ((EditText) activity.findViewById(R.id.user_password_field)).setText("new-secret-1");
      ((EditText) activity.findViewById(R.id.confirm_password_field)).setText("new-secret-2");
      // The error is read right after the click, with no looper idling, so the mismatch has to be
      // rejected synchronously on the screen.
      activity.findViewById(R.id.change_password_button).performClick();
      assertEquals(activity.getString(R.string.different_password),
          String.valueOf(((TextInputLayout) activity.findViewById(R.id.confirm_password_layout)).getError()));
      assertFalse(activity.isFinishing());

      ((EditText) activity.findViewById(R.id.confirm_password_field)).setText("new-secret-1");
      activity.findViewById(R.id.change_password_button).performClick();
      // Idling the main looper delivers the request's result; the loop gives up after 10 seconds,
      // and the assertion that follows then reports the timeout.
      for (long end = System.currentTimeMillis() + 10_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertTrue(activity.isFinishing());
    }
    // Runs after the controller is closed and talks to the server directly: the seeded password
    // must now get an error response and the new one a success response.
    assertTrue(app.login(app.seed.userMail, app.seed.userPassword) instanceof ServerErrorResponse);
    assertTrue(app.login(app.seed.userMail, "new-secret-1") instanceof ServerSuccessResponse);
  }
}

/*
 * Checks the profile editor for a signed-in user whose profile has been refreshed. The test opens
 * EditProfileActivity and waits until the seeded nickname has loaded into its field. A save with a
 * blank nickname must set the field's error and keep the activity open. A save with a valid
 * nickname must finish the activity with RESULT_OK. The server's user must then hold the new
 * nickname and first name and the unchanged last name, and the cached user the new nickname. The
 * try-with-resources closes the activity controller when the test ends.
 */
package io.cytenix.akolyt.profile;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.textfield.TextInputLayout;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.dto.UserDTO;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * EditProfileActivity, opened as the profile tab opens it, refuses an empty nickname and sends
 * the changed names with PATCH user, then keeps them as the cached user.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private AppOnBackend app;

  @Before
  public void start() {
    app = new AppOnBackend(context);
    // The sign-in and the refresh both complete before the activity is built, so it has a user to
    // show.
    app.signIn(app.seed.userMail, app.seed.userPassword);
    get(app.services.getUserDataSource().refreshUser()); // the user fetched after the sign-in
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void anEmptyNicknameIsRefusedAndTheChangedNamesSaved() throws Exception {
    try (ActivityController<EditProfileActivity> controller =
        Robolectric.buildActivity(EditProfileActivity.class, EditProfileActivity.createIntent(context)).setup()) {
      EditProfileActivity activity = controller.get();
      EditText nickname = activity.findViewById(R.id.nickname_field);
      EditText firstName = activity.findViewById(R.id.first_name_field);
      // The fields fill asynchronously; waiting for the seeded nickname makes sure the load is
      // done before edits are typed, so the edits aren't overwritten.
      waitUntil(() -> app.seed.userNickname.equals(nickname.getText().toString()));
      assertEquals("Alex", firstName.getText().toString());

      // A single space is refused as empty, so the check looks past whitespace.
      nickname.setText(" ");
      firstName.setText("Anna");
      shadowOf(activity).clickMenuItem(R.id.edit_profile_action_save);
      TextInputLayout nicknameLayout = activity.findViewById(R.id.nickname_layout);
      assertEquals(activity.getString(R.string.empty_nickname), String.valueOf(nicknameLayout.getError()));
      assertFalse(activity.isFinishing());

      // The first name is still "Anna" from before, so this save carries both changes.
      nickname.setText("Speedy");
      shadowOf(activity).clickMenuItem(R.id.edit_profile_action_save);
      waitUntil(activity::isFinishing);
      assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
      UserDTO saved = get(app.services.getServerApi().getCurrentUser());
      assertEquals("Speedy", saved.getNickname());
      assertEquals("Anna", saved.getFirstName());
      // The last name, never edited, comes back unchanged.
      assertEquals("Martin", saved.getLastName());
      // The local cached user holds the saved nickname as well.
      assertEquals("Speedy", app.services.getLegacyUserRepository().getCachedUser().getNickname());
    }
  }

  /**
   * Loops until the condition holds or 10 s pass, idling the main looper and sleeping 10 ms each
   * round. The final check fails the test with a message instead of letting it hang.
   */
  private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue("not reached within 10 s", condition.getAsBoolean());
  }
}

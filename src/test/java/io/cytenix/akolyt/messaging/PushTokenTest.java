/*
 * Checks that starting the Firebase token service with an INSTANCE_ID_EVENT intent makes the app
 * register this device's ANDROID_ID and current Firebase token on the backend for a signed-in
 * user. The backend's token map is checked empty first. The test then polls for up to 10 s and
 * compares the whole map.
 */
package io.cytenix.akolyt.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.EmulatedDeviceId;
import io.cytenix.akolyt.messaging.firebase.FirebaseTokenService;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push token refresh registers this device (ANDROID_ID) with its token on the backend. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private AppOnBackend app;

  @Before
  public void start() {
    app = new AppOnBackend(context);
    // Signed in before the event, so the registration happens with a user session present.
    app.signIn(app.seed.userMail, app.seed.userPassword);
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void aTokenRefreshRegistersTheDeviceWithItsToken() throws Exception {
    // Empty at the start, so whatever appears later can only come from this test's event.
    assertEquals(Collections.emptyMap(), app.backend.pushTokens());

    // The Firebase service's start, as the manifest's INSTANCE_ID_EVENT delivers it.
    Robolectric.buildService(FirebaseTokenService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
        .create().startCommand(0, 1);
    long end = System.currentTimeMillis() + 10_000;
    // Unlike a failing wait, this loop ends quietly at the deadline; the assertEquals after it
    // then reports what the backend actually holds.
    while (app.backend.pushTokens().isEmpty() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // A singleton map: exactly one device is registered, keyed by its ANDROID_ID, with the token
    // Firebase reports now.
    assertEquals(Collections.singletonMap(EmulatedDeviceId.ANDROID_ID, FirebaseInstanceId.getInstance().getToken()),
        app.backend.pushTokens());
  }
}

/*
 * Checks that choosing the news item in the main screen's navigation drawer makes the app log a
 * request for the conversations list under the Intercom tag. Each test builds its own
 * backend-backed app with a car that has trips. It then starts the dongle service and drives
 * MainActivity through setup from the launcher intent. stop() ends the backend afterwards.
 */
package io.cytenix.akolyt.messaging;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.navigation.NavigationView;
import io.cytenix.akolyt.AppHost;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.dongle.DongleService;
import io.cytenix.akolyt.main.MainActivity;
import io.cytenix.akolyt.trip.CarWithTrips;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The main screen's drawer entry for news opens Intercom's conversations (the stand-in logs it). */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private AppOnBackend app;

  @Before
  public void start() {
    // A fresh app per test, built before CarWithTrips, which takes it as its argument.
    app = new AppOnBackend(context);
    new CarWithTrips(app);
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void theNewsEntryOpensTheConversations() {
    // The dongle service runs before the activity is built, as it does when the launcher opens the
    // app.
    new AppHost((Application) context).start(DongleService.class);
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();

    ((NavigationView) main.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.news, 0);
    // Runs the main-looper work the menu action posted, so the log line is written before the
    // activity is torn down and the logs are read.
    shadowOf(Looper.getMainLooper()).idle();
    // closed, so it leaves the process-wide bus
    main.pause().stop().destroy();

    // Only the message prefix is matched, so whatever follows it does not matter.
    assertTrue(ShadowLog.getLogsForTag("Intercom").stream()
        .anyMatch(log -> log.msg.startsWith("conversations list requested")));
  }
}

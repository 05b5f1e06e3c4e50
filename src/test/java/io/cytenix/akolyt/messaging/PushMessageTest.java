/*
 * Sends Firebase MESSAGING_EVENT intents with a data "type" extra to the app's messaging service
 * and checks the notifications it posts. In one test the seeded device is first loaded by serial
 * number and MAC address. A maintenance message then yields notification 3010 on the reminder
 * channel, and its tap intent is replayed into MainActivity to check that the car tab is selected.
 * The other test skips the device lookup and checks that no notification appears at all. The
 * polling helpers alternate main-looper idles with short real sleeps because the results arrive
 * asynchronously.
 */
package io.cytenix.akolyt.messaging;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import io.cytenix.akolyt.AppHost;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.dongle.DongleService;
import io.cytenix.akolyt.main.MainActivity;
import io.cytenix.akolyt.messaging.firebase.FirebaseMessageHandlerService;
import io.cytenix.akolyt.trip.CarWithTrips;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A push message, delivered by the Firebase stand-in to the app's messaging service, becomes
 * its notification once a car is identified; the maintenance one opens the main screen's car tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  /**
   * Both tests read posted notifications from this manager's shadow.
   */
  private final NotificationManager notifications =
      (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  private AppOnBackend app;

  @Before
  public void start() {
    app = new AppOnBackend(context);
    new CarWithTrips(app);
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void theMaintenanceMessageOpensTheCarTab() {
    get(app.services.getDeviceDataSource().getDeviceBySerialNumber(app.seed.serialNumber));
    get(app.services.getDeviceDataSource().getDeviceByMacAddress(app.seed.macAddress));

    // The two lookups above store the dongle so the car can be identified; the other test leaves
    // them out to get the opposite case.
    receive("MAINTENANCE_OPERATION_REQUIRED");
    // 3010 is the id the maintenance notification is posted under; the helper fails the test after
    // 10 s if it never appears.
    Notification maintenance = awaitNotification(3010);
    assertEquals("reminder_channel", maintenance.getChannelId());
    assertEquals(context.getString(R.string.notification_maintenance_operation_required),
        String.valueOf(maintenance.extras.getCharSequence(Notification.EXTRA_TEXT)));

    // The saved intent is what the notification's PendingIntent would send, so building
    // MainActivity from it replays the user's tap.
    Intent tap = shadowOf(maintenance.contentIntent).getSavedIntent();
    // the tap reaches the launcher as the app had it: with the dongle service running
    new AppHost((Application) context).start(DongleService.class);
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap).setup();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(R.id.action_car,
        ((BottomNavigationView) main.get().findViewById(R.id.bottom_navigation)).getSelectedItemId());
    // closed, so it leaves the process-wide bus
    main.pause().stop().destroy();
  }

  @Test
  public void withoutAnIdentifiedCarNothingIsShown() {
    // no dongle stored: the car can't be identified
    receive("BATTERY_DANGER");
    receive("MAINTENANCE_OPERATION_REQUIRED");
    // 40 rounds of 50 ms looper time plus 10 ms real sleep give the two messages 2000 ms of looper
    // time and about 400 ms of real time. An empty list therefore means nothing was posted, not
    // merely nothing yet.
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      sleep();
    }
    assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
  }

  /** A message with a data type, as the Firebase stand-in delivers it (MESSAGING_EVENT). */
  private void receive(String type) {
    // startCommand(0, 1) passes flags 0 and start id 1, so the intent arrives through
    // onStartCommand as the system would deliver it.
    Robolectric.buildService(FirebaseMessageHandlerService.class,
        new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("type", type)).create().startCommand(0, 1);
  }

  private Notification awaitNotification(int id) {
    // The assertion inside the loop fails the test once the 10 s deadline passes, so a missing
    // notification ends in an error instead of a hang.
    long end = System.currentTimeMillis() + 10_000;
    while (shadowOf(notifications).getNotification(id) == null) {
      assertTrue("no notification within 10 s", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      sleep();
    }
    return shadowOf(notifications).getNotification(id);
  }

  private static void sleep() {
    try {
      // 10 ms of real time lets work on other threads advance between looper idles.
      Thread.sleep(10);
    } catch (InterruptedException e) {
      // An interrupt becomes a test failure rather than being swallowed.
      throw new AssertionError(e);
    }
  }
}

package io.cytenix.akolyt.dongle;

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
import androidx.core.content.ContextCompat;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppHost;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.trip.CarWithTrips;
import io.cytenix.stubs.dongle.DonglePeer;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J17: the dongle service, started as MainActivity and BaseLoginActivity start it, for the signed-in
 * driver whose dongle and paired car are stored: its status notification follows the connection to
 * the dongle stand-in, and the trip the dongle streams reaches the app's current trip recorder.
 */
@RunWith(RobolectricTestRunner.class)
public class DongleServiceTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private final AppHost host = new AppHost((Application) context);
  private AppOnBackend app;

  @Before
  public void start() {
    app = new AppOnBackend(context);
    new CarWithTrips(app);
    // the setup's dongle search: the dongle stored and made the current one
    get(app.services.getDeviceDataSource().getDeviceBySerialNumber(app.seed.serialNumber));
    get(app.services.getDeviceDataSource().getDeviceByMacAddress(app.seed.macAddress));
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void theStatusFollowsTheConnectionAndTheTripReachesTheCurrentRecorder() {
    DonglePeer dongle = new DonglePeer(app.seed.serialNumber, app.seed.macAddress, app.seed.token)
        .setTrip(Arrays.asList(new DonglePeer.TripPoint(48.8566, 2.3522, 42, 2100),
            new DonglePeer.TripPoint(48.8570, 2.3530, 47, 2300)));
    dongle.install(context);

    ContextCompat.startForegroundService(context, new Intent(context, DongleService.class));
    host.runServices();

    DongleService service = host.service(DongleService.class);
    assertEquals(3008, shadowOf(service).getLastForegroundNotificationId());
    assertEquals("background_channel", shadowOf(service).getLastForegroundNotification().getChannelId());
    assertEquals(context.getString(R.string.notification_status_disconnected), statusText());
    runUntil(() -> context.getString(R.string.notification_status_connected_car_identified).equals(statusText()));
    // the trip goes to the recorder ServiceLocator holds now, also one built again since the start
    ServiceLocator.INSTANCE.reset();
    runUntil(() -> ServiceLocator.INSTANCE.getTripService().isTripActive());
  }

  private String statusText() {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification status = shadowOf(manager).getNotification(3008);
    return status == null ? null : String.valueOf(status.extras.getCharSequence(Notification.EXTRA_TEXT));
  }

  /** Runs the main looper, its clock and the app's own threads until the condition holds (10 s at most). */
  private static void runUntil(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}

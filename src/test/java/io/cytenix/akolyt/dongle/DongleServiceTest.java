package io.cytenix.akolyt.dongle;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.cytenix.akolyt.AppHost.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.gms.gcm.GcmJobService;
import io.cytenix.akolyt.AppHost;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.dongle.autoconnect.DongleScannerService;
import io.cytenix.akolyt.trip.CarWithTrips;
import io.cytenix.stubs.dongle.DonglePeer;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dongle service, started as MainActivity and BaseLoginActivity start it, for the signed-in
 * driver whose dongle and paired car are stored: its status notification follows the connection to
 * the dongle stand-in, and the trip the dongle streams reaches the app's current trip recorder.
 * Once stopped, it leaves a periodic scan with the GCM stand-in, whose task starts it again.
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

  @Test
  public void onStoppingItSchedulesTheScanThatFindsTheDongleAndStartsItAgain() {
    new DonglePeer(app.seed.serialNumber, app.seed.macAddress, app.seed.token).install(context);
    host.start(DongleService.class);
    runUntil(() -> context.getString(R.string.notification_status_connected_car_identified).equals(statusText()));
    assertEquals(null, scanJob());

    // the notification's close action
    context.startService(new Intent(context, DongleService.class).setAction("stop_device_service"));
    host.runServices();
    assertEquals(null, host.service(DongleService.class));
    JobInfo scan = scanJob();
    assertEquals("PERIODIC_BLE_SCAN", scan.getExtras().getString("tag"));

    // JobScheduler runs the job: the GCM stand-in starts the task, which scans for the stored dongle
    Robolectric.setupService(GcmJobService.class).onStartJob(new JobParameters(null, null, scan.getId(),
        scan.getExtras(), null, null, 0, false, false, false, null, null, null));
    host.runServices();
    runUntil(() -> {
      Intent started = shadowOf((Application) context).peekNextStartedService();
      return started != null && DongleService.class.getName().equals(started.getComponent().getClassName());
    });
    host.runServices();
    assertTrue(host.service(DongleService.class) != null);
    assertEquals("no scan while the service runs", null, scanJob());
  }

  /** The periodic scan's job, as the GCM stand-in gives it to JobScheduler, or null. */
  private JobInfo scanJob() {
    for (JobInfo job : ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
      if (DongleScannerService.class.getName().equals(job.getExtras().getString("service"))) {
        return job;
      }
    }
    return null;
  }

  private String statusText() {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification status = shadowOf(manager).getNotification(3008);
    return status == null ? null : String.valueOf(status.extras.getCharSequence(Notification.EXTRA_TEXT));
  }
}

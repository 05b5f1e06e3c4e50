/*
 * Runs the app with the dongle replaced by a DonglePeer that plays a two-point trip, starts
 * DongleService through AppHost, and opens MainActivity from the launch intent. Once the trip
 * service reports an active trip, the activity is paused and stopped, and the test waits for a
 * started service, which must be CoachWidgetService. Bringing the activity back must stop that
 * service. The setup turns on the coach-widget preference and allows overlays first. The waits mix
 * looper time with short real sleeps because the app's own threads run on wall-clock time.
 */
package io.cytenix.akolyt.widget;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppHost;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.dongle.DongleService;
import io.cytenix.akolyt.main.MainActivity;
import io.cytenix.akolyt.trip.CarWithTrips;
import io.cytenix.stubs.dongle.DonglePeer;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/**
 * With the coach widget on and the overlay allowed, the app going to the background while the
 * dongle's trip runs shows the floating coach; coming back to the foreground takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachWidgetTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  /**
   * Used to start and run the app's services and to look up a running one.
   */
  private final AppHost host = new AppHost((Application) context);
  private AppOnBackend app;
  private ActivityController<MainActivity> main;

  @Before
  public void start() {
    app = new AppOnBackend(context);
    // The car with trips is set up on the backend before the device lookups.
    new CarWithTrips(app);
    get(app.services.getDeviceDataSource().getDeviceBySerialNumber(app.seed.serialNumber));
    get(app.services.getDeviceDataSource().getDeviceByMacAddress(app.seed.macAddress));
    // commit writes the setting at once, so it is in place before any service reads it.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putBoolean(context.getString(R.string.preference_coach_widget_key), true).commit();
    // Lets the app draw over other apps, which the floating coach needs.
    ShadowSettings.setCanDrawOverlays(true);
  }

  @After
  public void stop() {
    // closed, so it leaves the process-wide bus
    if (main != null && !main.get().isDestroyed()) {
      // Only an activity the test created and left alive is taken down here.
      main.pause().stop().destroy();
    }
    app.stop();
  }

  @Test
  public void theCoachFloatsWhileATripRunsInTheBackground() {
    // The peer carries the seeded serial number, MAC address and token, so it matches the device
    // looked up in start.
    new DonglePeer(app.seed.serialNumber, app.seed.macAddress, app.seed.token)
        .setTrip(Arrays.asList(new DonglePeer.TripPoint(48.8566, 2.3522, 42, 2100),
            new DonglePeer.TripPoint(48.8570, 2.3530, 47, 2300)))
        .install(context);
    host.start(DongleService.class);
    main = Robolectric.buildActivity(MainActivity.class,
        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
    // One ten-second deadline for the trip to start; the widget wait below allows ten seconds more
    // past it.
    long end = System.currentTimeMillis() + 10_000;
    // getValue reads the subject's latest value; the loop runs the app until it turns true.
    while (!ServiceLocator.INSTANCE.getTripService().getTripActiveSubject().getValue()) {
      assertTrue("no trip within 10 s", System.currentTimeMillis() < end);
      run();
    }

    host.runServices();
    main.pause().stop();
    // the recorder's state is read off the main thread
    while (shadowOf((Application) context).peekNextStartedService() == null) {
      assertTrue("no widget within 10 s", System.currentTimeMillis() < end + 10_000);
      run();
    }
    host.runServices();
    // After the services run, the widget service exists.
    assertTrue(host.service(CoachWidgetService.class) != null);

    main.start().resume();
    // Returning to the foreground records a stop for the widget service, which is the next stopped
    // service.
    Intent stopped = shadowOf((Application) context).getNextStoppedService();
    assertEquals(CoachWidgetService.class.getName(), stopped.getComponent().getClassName());
  }

  /** 50 ms of the main looper's clock, then 10 ms for the app's own threads, so the clock keeps pace with them. */
  private static void run() {
    // Runs the tasks that fall due in the next 50 ms on the paused main looper.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    try {
      // A real pause, so work on other threads can move on between looper steps.
      Thread.sleep(10);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }
}

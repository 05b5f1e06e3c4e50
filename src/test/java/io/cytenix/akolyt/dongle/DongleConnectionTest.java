/*
 * Builds a DongleConnection and its DongleEventHandler before each test for a signed-in seed user
 * whose dongle has been fetched by serial number and by MAC address, plus a listener that records
 * every connection state, live series, cleared series and diagnostic batch. Each test installs a
 * DonglePeer with a chosen token, trip or trouble codes, starts a connection or a scan, and polls
 * the recorded fields with runUntil. runUntil and idle move the main looper's clock in 50 ms steps
 * and sleep briefly between steps so that other threads can make progress.
 */
package io.cytenix.akolyt.dongle;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.car.diagnostic.DiagnosticProcessor;
import io.cytenix.akolyt.dongle.firmware.FirmwareUpdater;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.device2.ConnectionState;
import io.cytenix.core.device2.DemoCallback;
import io.cytenix.core.device2.DemoCallbackAdapter;
import io.cytenix.core.device2.DongleInfo;
import io.cytenix.core.device2.DongleController;
import io.cytenix.core.device2.DongleListenerAdapter;
import io.cytenix.core.mock.MockStatusProvider;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.diagnostic.impl.DiagnosticProcessorImpl;
import io.cytenix.diagnostic.model.RawDiagnosticEcuResponse;
import io.cytenix.diagnostic.model.RawDiagnosticEvent;
import io.cytenix.stubs.backend.Seed;
import io.cytenix.stubs.dongle.DonglePeer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The BLE connection as the app joins it (DongleFactory's DongleConnection, and the event handler
 * the connection service puts on it, with the app's trip recorder and diagnostics) with the dongle
 * stand-in playing the peer, for the user's stored dongle; this user has no car set up yet.
 */
@RunWith(RobolectricTestRunner.class)
public class DongleConnectionTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  /**
   * Written by the listener callbacks and read by the polling loop; the copy-on-write lists let
   * both happen without a ConcurrentModificationException.
   */
  private final List<ConnectionState> states = new CopyOnWriteArrayList<>();
  private final List<TimeSeries> live = new CopyOnWriteArrayList<>();
  private final List<TimeSeries> positions = new CopyOnWriteArrayList<>();
  /**
   * Holds only the latest batch, since each callback replaces it; it stays null until the first
   * batch arrives, which is what the diagnostic test waits on.
   */
  private final AtomicReference<List<RawDiagnosticEvent>> diagnostics = new AtomicReference<>();
  private AppOnBackend app;
  private Seed seed;
  private DongleController dongle;
  /**
   * Set only by the handler's stop callback; the trip test checks that a good token never sets it.
   */
  private boolean stopRequested;

  @Before
  public void start() {
    app = new AppOnBackend(context);
    seed = app.seed;
    // Signing in comes first: the user refresh and the device lookups below depend on it.
    app.signIn(seed.userMail, seed.userPassword);
    ServiceLocator services = app.services;
    get(services.getUserDataSource().refreshUser());
    // Each lookup is wrapped in get so the dongle is stored before the connection is built.
    DeviceRepository devices = services.getDeviceDataSource();
    get(devices.getDeviceBySerialNumber(seed.serialNumber));
    get(devices.getDeviceByMacAddress(seed.macAddress));

    dongle = new DongleConnection(context, (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE), devices);
    DongleEventHandler handler = new DongleEventHandler(dongle,
        // BluetoothAvailabilityChecker, the service's connector, needs the service itself
        new MockStatusProvider(),
        devices,
        services::getTripService,
        new DiagnosticProcessor(new DiagnosticProcessorImpl(), services.getDiagnosticRepository()),
        new FirmwareUpdater(devices, context.getAssets()),
        () -> stopRequested = true);
    dongle.addListener((DemoCallback) handler);
    dongle.addDongleListener(handler);
    dongle.addDongleListener(new DongleListenerAdapter() {
      @Override
      public void onStateChanged(ConnectionState status) {
        states.add(status);
      }

      @Override
      public void onTimeSeries(TimeSeries timeSeries) {
        live.add(timeSeries);
      }

      @Override
      public void onTimeSeriesCleared(TimeSeries timeSeries) {
        // Cleared series are the ones that carry the GPS position, so the trip test reads
        // coordinates from this list.
        positions.add(timeSeries);
      }

      @Override
      public void onDiagnosticData(List<RawDiagnosticEvent> events) {
        diagnostics.set(events);
      }
    });
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void theIssuedTokenLeadsToCarCheckedAndTheTripIsStreamed() {
    // Each TripPoint holds latitude, longitude, speed and engine rpm, as the checks below read
    // them: 42 is the first point's speed and 2300 the second point's rpm.
    new DonglePeer(seed.serialNumber, seed.macAddress, seed.token)
        .setTrip(Arrays.asList(new DonglePeer.TripPoint(48.8566, 2.3522, 42, 2100),
            new DonglePeer.TripPoint(48.8570, 2.3530, 47, 2300)))
        .install(context);

    dongle.connectTo(seed.macAddress, true);

    runUntil(() -> states.contains(ConnectionState.CAR_CHECKED));
    // Comparing the whole list also proves that no other state came before CAR_CHECKED.
    assertEquals(Arrays.asList(ConnectionState.CONNECTING, ConnectionState.CONNECTED,
        ConnectionState.TOKEN_ACCEPTED, ConnectionState.FIRMWARE_CHECKED, ConnectionState.CAR_CHECKED), states);
    // Each of the two trip points yields one live series and one cleared series, so both lists
    // reach two entries.
    runUntil(() -> live.size() == 2 && positions.size() == 2);
    assertEquals(42f, live.get(0).getRawSpeed(), 0f);
    assertEquals(2300f, live.get(1).getEngineRpm(), 0f);
    assertEquals(48.8566, positions.get(0).getGpsLocation().getLatitude(), 1e-5);
    assertEquals(2.3530, positions.get(1).getGpsLocation().getLongitude(), 1e-5);
    assertFalse(stopRequested);
  }

  @Test
  public void theDiagnosticFramesOfACheckedCarDecodeToItsTroubleCodes() {
    new DonglePeer(seed.serialNumber, seed.macAddress, seed.token)
        .setTroubleCodes(Arrays.asList("P0133", "C0300", "U0100"))
        .install(context);

    dongle.connectTo(seed.macAddress, true);

    runUntil(() -> diagnostics.get() != null);
    List<String> codes = new ArrayList<>();
    for (RawDiagnosticEvent event : diagnostics.get()) {
      for (RawDiagnosticEcuResponse ecu : event.getEcuResponses()) {
        codes.addAll(ecu.getDtcs());
      }
    }
    assertEquals(Arrays.asList("P0133", "C0300", "U0100"), codes);
    // The MIL flag is read from the first event of the batch.
    assertTrue(diagnostics.get().get(0).getMilOn());
  }

  @Test
  public void aTokenTheDongleWasNotGivenStopsTheConnection() {
    // The peer expects otherToken, so the token the app holds for the dongle is refused.
    new DonglePeer(seed.serialNumber, seed.macAddress, seed.otherToken).install(context);

    dongle.connectTo(seed.macAddress, true);

    runUntil(() -> states.contains(ConnectionState.CONNECTED) && states.get(states.size() - 1) == ConnectionState.DISCONNECTED);
    // Three more seconds of idling give any late retry time to add a state; the exact three-entry
    // list then shows that none came.
    idle(Duration.ofSeconds(3));
    assertEquals(Arrays.asList(ConnectionState.CONNECTING, ConnectionState.CONNECTED, ConnectionState.DISCONNECTED), states);
  }

  @Test
  public void aScanFindsTheDongleByItsName() {
    new DonglePeer(seed.serialNumber, seed.macAddress, seed.token).install(context);
    List<String> found = new ArrayList<>();
    dongle.addListener(new DemoCallbackAdapter() {
      @Override
      public void onDeviceFound(DongleInfo dongleInfo) {
        found.add(dongleInfo.getAddress());
      }
    });

    // No idling happens between reset and the checks, so the scan has already reported the peer by
    // the time reset returns.
    dongle.reset();

    assertTrue(dongle.isReady());
    assertEquals(Arrays.asList(seed.macAddress), found);
    // Six seconds of looper time passes the five-second scan limit that the assertion message
    // states.
    idle(Duration.ofSeconds(6));
    assertFalse("the scan stops after 5 s", dongle.isReady());
  }

  /** Runs the main looper, its clock and the app's own threads until the condition holds (10 s at most). */
  private static void runUntil(BooleanSupplier condition) {
    // The deadline uses the wall clock, but each 50 ms looper step sleeps only about 5 ms, so the
    // looper's clock can run far past 10 s before the deadline fails.
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
      idle(Duration.ofMillis(50));
    }
  }

  private static void idle(Duration duration) {
    // The duration is rounded up to whole 50 ms steps: 3 s gives 60 steps, while 120 ms gives
    // three steps (0, 50, 100), which is 150 ms of looper time.
    for (long waited = 0; waited < duration.toMillis(); waited += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        // The short real sleep gives threads outside the looper time to run; an interruption
        // becomes an AssertionError so the test fails.
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}

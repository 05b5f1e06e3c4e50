/*
 * Wires a DongleConnection and a DongleEventHandler together as the connection service does, lets
 * a DonglePeer report one trouble code, and waits until the diagnostic repository holds a
 * diagnostic before it opens DiagnosticDetailsActivity and checks its rows. It then saves
 * replacement diagnostics straight into the repository and takes the activity through pause, stop,
 * restart and resume, so the screen has to reload what is stored. A new CarOnBackend is built
 * before the test and stopped after it.
 */
package io.cytenix.akolyt.dongle;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.car.CarOnBackend;
import io.cytenix.akolyt.car.diagnostic.DiagnosticDetails;
import io.cytenix.akolyt.car.diagnostic.DiagnosticDetailsActivity;
import io.cytenix.akolyt.car.diagnostic.DiagnosticProcessor;
import io.cytenix.akolyt.dongle.firmware.FirmwareUpdater;
import io.cytenix.core.device2.DemoCallback;
import io.cytenix.core.device2.DongleController;
import io.cytenix.core.mock.MockStatusProvider;
import io.cytenix.diagnostic.impl.DiagnosticProcessorImpl;
import io.cytenix.diagnostic.model.Diagnostic;
import io.cytenix.diagnostic.model.Trouble;
import io.cytenix.diagnostic.model.TroubleCategory;
import io.cytenix.stubs.dongle.DonglePeer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Diagnostics, in the connection's package to join its event handler as the service does: a trouble code the dongle reports, decoded and stored as the connection
 * service does, is listed on the details screen with its description from the trouble-code data.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticDetailsActivityTest {
  /**
   * Application context used for the connection, the system services, the peer install and the
   * activity intent.
   */
  private final Context context = ApplicationProvider.getApplicationContext();
  /**
   * Gives the user, car and dongle records (app.seed) and the app's ServiceLocator (app.services)
   * that the connection and the screen share.
   */
  private CarOnBackend backend;

  @Before
  public void start() {
    backend = new CarOnBackend(context);
  }

  @After
  public void stop() {
    // Releases the backend built in start(), so the next test begins from a new one.
    backend.stop();
  }

  @Test
  public void aTroubleCodeReadFromTheDongleIsListedWithItsDescription() {
    ServiceLocator services = backend.app.services;
    // The connection and the handler get the same device data source, so both work with the dongle
    // stored for the seed.
    DongleController dongle = new DongleConnection(context,
        (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE), services.getDeviceDataSource());
    DongleEventHandler handler = new DongleEventHandler(dongle, new MockStatusProvider(), services.getDeviceDataSource(),
        services::getTripService,
        new DiagnosticProcessor(new DiagnosticProcessorImpl(), services.getDiagnosticRepository()),
        new FirmwareUpdater(services.getDeviceDataSource(), context.getAssets()), () -> { });
    // The handler is registered twice, as a DemoCallback and as a dongle listener; the cast picks
    // the DemoCallback type for addListener.
    dongle.addListener((DemoCallback) handler);
    dongle.addDongleListener(handler);
    // The peer carries the seed's serial number, MAC address and token, matching the stored
    // dongle, and reports the single code P0133.
    new DonglePeer(backend.app.seed.serialNumber, backend.app.seed.macAddress, backend.app.seed.token)
        .setTroubleCodes(Arrays.asList("P0133"))
        .install(context);

    dongle.connectTo(backend.app.seed.macAddress, true);
    // The screen is built only after decoding and storing have finished, so its first render reads
    // a stored diagnostic.
    CarOnBackend.runUntil(() -> services.getDiagnosticRepository().getDiagnostic() != null);

    // setup() takes the activity through create, start and resume, so the rows exist once it
    // returns.
    ActivityController<DiagnosticDetailsActivity> controller =
        Robolectric.buildActivity(DiagnosticDetailsActivity.class, new Intent(context, DiagnosticDetailsActivity.class)).setup();
    DiagnosticDetailsActivity screen = controller.get();
    LinearLayout rows = screen.findViewById(R.id.diagnostic_content_items);
    // One reported code gives one trouble and so one row.
    assertEquals(1, rows.getChildCount());
    assertEquals("Code P0133", ((TextView) rows.getChildAt(0).findViewById(R.id.diagnostic_trouble_code)).getText().toString());
    assertEquals("O2 sensor circuit slow response (bank 1, sensor 1)",
        ((TextView) rows.getChildAt(0).findViewById(R.id.diagnostic_trouble_description)).getText().toString());

    // Another single trouble, stored while the screen is hidden, takes the row's place on return.
    Trouble shown = services.getDiagnosticRepository().getDiagnostic().getDiagnostic().getTroubles().iterator().next();
    // The new diagnostic reuses the category of the trouble already shown, so P0171 has a label
    // and gets a row.
    services.getDiagnosticRepository().saveDiagnostic(new DiagnosticDetails(Diagnostic.builder().setMilOn(false)
        .setTroubles(Collections.singleton(Trouble.builder().setCode("P0171").setCategory(shown.getCategory()).build()))
        .build(), new Date()));
    // rows still refers to the same container after this cycle, so the check below reads the
    // reloaded content.
    controller.pause().stop().restart().resume();
    TextView code = rows.getChildAt(0).findViewById(R.id.diagnostic_trouble_code);
    // The reload may finish after resume returns, so the text is polled until it changes from
    // P0133 to P0171.
    CarOnBackend.runUntil(() -> "Code P0171".contentEquals(code.getText()));
    assertEquals("Code P0171", code.getText().toString());

    // A stored trouble of unknown category has no label: the screen opens without it.
    services.getDiagnosticRepository().saveDiagnostic(new DiagnosticDetails(Diagnostic.builder().setMilOn(false)
        .setTroubles(new HashSet<>(Arrays.asList(Trouble.builder().setCode("P0171").setCategory(shown.getCategory()).build(),
            Trouble.builder().setCode("X0001").setCategory(TroubleCategory.UNKNOWN).build())))
        .build(), new Date()));
    controller.pause().stop().restart().resume();
    // Of the two stored troubles only P0171 has a known category; the UNKNOWN one is left out,
    // which leaves one row.
    assertEquals(1, rows.getChildCount());
    assertEquals("Code P0171", ((TextView) rows.getChildAt(0).findViewById(R.id.diagnostic_trouble_code)).getText().toString());
  }
}

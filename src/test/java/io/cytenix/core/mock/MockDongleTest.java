/*
 * Tests the mock dongle source built by DataSourceFactory on the app's devices. The first test
 * writes a three-line rts.csv to external storage, sends the start_trip command, and waits on a
 * latch for its two data rows to come back as time series. It checks how the columns map to
 * fields, both date formats, the 255 speed and empty columns. The second test stores a device with
 * known firmware versions in the app's Room file, calls finishDeviceSave, and waits until the
 * controller reports those versions through onVersion.
 */
package io.cytenix.core.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.device.DeviceMarshaller;
import io.cytenix.akolyt.device.DeviceRepository;
import io.cytenix.core.device.Device;
import io.cytenix.core.device2.DongleController;
import io.cytenix.core.device2.DongleListenerAdapter;
import io.cytenix.core.device2.VersionInfo;
import io.cytenix.core.persistence.room.ApplicationDatabase;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.dto.FirmwareBinaryDTO;
import io.cytenix.dto.FirmwaresDTO;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "mock" dongle source as DataSourceFactory joins it, on the app's devices: a start_trip
 * command replays rts.csv from external storage to the listeners, one time series per row.
 */
@RunWith(RobolectricTestRunner.class)
public class MockDongleTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  /** The app's Room file, where the device setup stores the dongle. */
  private final ApplicationDatabase database = Room.databaseBuilder(context, ApplicationDatabase.class, "cytenix.db")
      .addMigrations(ApplicationDatabase.Companion.getMigration()).build();

  @After
  public void close() {
    database.close();
  }

  @Test
  public void startTripReplaysTheRecordedCsv() throws Exception {
    // The header names the columns; those named x are left empty in both rows. The first row dates
    // itself in epoch milliseconds, the second as text with a fractional second, and the second
    // leaves the location and gyroscope columns empty.
    List<String> rows = Arrays.asList(
        "id,date,load,rpm,x,fuel,x,speed,throttle,x,x,lon,lat,gx,gy,gz,ax,ay,az",
        "1,1600000000000,40.5,2100,,2,,50,12.5,,,2.3522,48.8566,0.1,0.2,0.3,1.0,2.0,9.8",
        "2,2020-09-13 12:26:41.1234,41,2200,,2,,255,13,,,,,,,,1.5,2.5,9.7");
    // Written at the root of external storage, where the replay reads it.
    Files.write(new File(Environment.getExternalStorageDirectory(), "rts.csv").toPath(), rows, StandardCharsets.UTF_8);
    DongleController dongle = new DataSourceFactory(context, ServiceLocator.INSTANCE.getDeviceDataSource()).getController();
    // The frames are read on the test thread after the latch opens, so a concurrent list and a
    // latch of two hold them.
    List<TimeSeries> frames = new CopyOnWriteArrayList<>();
    CountDownLatch replayed = new CountDownLatch(2);
    dongle.addListener(new DongleListenerAdapter() {
      @Override
      public void onTimeSeries(TimeSeries timeSeries) {
        frames.add(timeSeries);
        replayed.countDown();
      }
    });

    context.sendBroadcast(new Intent("io.cytenix.core.dongle.mock.command").putExtra("command", "start_trip"));
    // Runs the command's receiver on the main looper, which starts the replay.
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue("two frames within 5 s", replayed.await(5, TimeUnit.SECONDS));
    TimeSeries first = frames.get(0);
    // The first row's epoch-millisecond date is taken as it is.
    assertEquals(1_600_000_000_000L, first.getDate().getTime());
    // rpm, load and speed come from their columns: 2100, 40.5 and 50.
    assertEquals(2100f, first.getEngineRpm(), 0f);
    assertEquals(40.5f, first.getEngineLoad(), 0f);
    assertEquals(50f, first.getRawSpeed(), 0f);
    // lat and lon go into the GPS location; az (9.8) into acceleration Z; gx (0.1) into angular
    // speed X.
    assertEquals(48.8566, first.getGpsLocation().getLatitude(), 0);
    assertEquals(2.3522, first.getGpsLocation().getLongitude(), 0);
    assertEquals(9.8f, first.getAcceleration().getZ(), 0f);
    assertEquals(0.1f, first.getAngularSpeed().getX(), 0f);
    TimeSeries second = frames.get(1);
    // Four digits after the point are ten-thousandths of a second.
    assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-09-13 12:26:41").getTime() + 123,
        second.getDate().getTime());
    // 255 is the OBD "no speed" value; empty columns leave their field out.
    assertEquals(0f, second.getRawSpeed(), 0f);
    assertNull(second.getGpsLocation());
    assertNull(second.getAngularSpeed());
  }

  @Test
  public void theVersionsAreTheStoredDevicesFirmwares() throws InterruptedException {
    FirmwaresDTO firmwares = new FirmwaresDTO();
    firmwares.setStm32(binary("1.19.3"));
    firmwares.setCypress(binary("1.2.0"));
    // Device 7 is stored with the two firmware versions, so the controller has something to
    // report.
    new DeviceRepository(database.getDeviceDao(), new DeviceMarshaller())
        .saveDevice(new Device(7, "CX7", "00:11:22:33:44:77", "0a0b", true, null, null, firmwares, false))
        .subscribeOn(Schedulers.io()).blockingGet();
    DongleController dongle = new DataSourceFactory(context, ServiceLocator.INSTANCE.getDeviceDataSource()).getController();
    AtomicReference<VersionInfo> version = new AtomicReference<>();
    dongle.addListener(new DongleListenerAdapter() {
      @Override
      public void onVersion(VersionInfo info) {
        version.set(info);
      }
    });

    // Marks the device save as finished, after which the versions are expected through onVersion.
    dongle.finishDeviceSave();

    // Up to 100 rounds of 100 ms of looper time plus 10 ms of real sleep, stopping once a version
    // arrives.
    for (int i = 0; i < 100 && version.get() == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(10);
    }
    // The stm32 firmware becomes the hardware version and the cypress firmware the software
    // version.
    assertEquals("1.19.3", version.get().getHardwareVersion().toString());
    assertEquals("1.2.0", version.get().getSoftwareVersion().toString());
  }

  private static FirmwareBinaryDTO binary(String version) {
    FirmwareBinaryDTO binary = new FirmwareBinaryDTO();
    binary.setVersion(version);
    return binary;
  }
}

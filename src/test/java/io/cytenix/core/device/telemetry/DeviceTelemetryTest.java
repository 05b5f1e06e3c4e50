/*
 * Builds the phone-sensor dongle source from the app's device data source and the core telemetry
 * logger, signs in the seeded user, and registers a listener. An accelerometer reading sent before
 * the start_trip broadcast must be dropped. Twenty readings sent after it must each reach the
 * listener as a time series and leave as one AddEvents request of twenty events. Two GPS fixes fed
 * straight to the controller, which is also a LocationListener, must then give the derived speed.
 */
package io.cytenix.core.device.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.CytenixApplication;
import io.cytenix.core.device2.DongleController;
import io.cytenix.core.device2.DongleListenerAdapter;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.device.AddEventsRequestOuterClass.AddEventsRequest;
import io.cytenix.device.DeviceEventOuterClass.DeviceEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The "phone" dongle source as DongleService joins it (SensorLoggerFactory with the app's devices
 * and its coreComponent.telemetryLogger): during a trip the phone's sensor readings reach the
 * listeners as time series and, twenty at a time, the backend's AddEvents.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTelemetryTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private AppOnBackend app;

  @Before
  public void start() {
    app = new AppOnBackend(context);
    // The seeded user is signed in before the controller is built.
    app.signIn(app.seed.userMail, app.seed.userPassword);
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void tripSensorReadingsAreStreamedAndUploadedInBatchesOfTwenty() throws Exception {
    SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    // A fake accelerometer is registered so the sensor manager has a sensor to deliver readings
    // from.
    shadowOf(sensors).addSensor(accelerometer);
    DongleController dongle = new SensorLoggerFactory(context, app.services.getDeviceDataSource(),
        CytenixApplication.get(context).getCoreComponent().getTelemetryLogger()).getController();
    List<TimeSeries> received = new ArrayList<>();
    dongle.addListener(new DongleListenerAdapter() {
      @Override
      public void onTimeSeries(TimeSeries timeSeries) {
        received.add(timeSeries);
      }
    });

    // Readings outside a trip are dropped.
    shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(accelerometer, new float[] {9f, 9f, 9f}).build());
    // The same command broadcast the mock dongle listens to, here with start_trip.
    context.sendBroadcast(new Intent("io.cytenix.core.dongle.mock.command").putExtra("command", "start_trip"));
    // Runs the broadcast's receiver on the main looper so the trip has started before the readings
    // below.
    shadowOf(Looper.getMainLooper()).idle();
    // x is set to i, so the twentieth reading has x = 19.
    for (int i = 0; i < 20; i++) {
      shadowOf(sensors).sendSensorEventToListeners(
          SensorEventBuilder.newBuilder(accelerometer, new float[] {i, 0.5f, 9.81f}).build());
    }

    // Twenty frames, not twenty-one: the reading sent before the trip began was not passed on.
    assertEquals(20, received.size());
    assertEquals(19f, received.get(19).getAcceleration().getX(), 0f);
    long end = System.currentTimeMillis() + 10_000;
    // The upload happens off the test thread; the loop checks for up to ten seconds.
    while (app.backend.addEventsRequests().isEmpty() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // One request holds all twenty readings, so they went up as a single batch.
    assertEquals(1, app.backend.addEventsRequests().size());
    AddEventsRequest request = AddEventsRequest.parseFrom(app.backend.addEventsRequests().get(0));
    assertEquals(20, request.getEventsCount());
    DeviceEvent last = request.getEvents(19);
    assertEquals(19f, last.getImu().getAcceleration().getX(), 0f);
    assertEquals(9.81f, last.getImu().getAcceleration().getZ(), 0f);
    // The event carries a timestamp with a positive seconds field.
    assertTrue(last.getDate().getSeconds() > 0);

    // Two GPS fixes 1.5 s and 15 m apart: 10 m/s, 36 km/h.
    ((LocationListener) dongle).onLocationChanged(fix(1_000_000L, 48.8566));
    ((LocationListener) dongle).onLocationChanged(fix(1_001_500L, 48.8566 + 15 / 111_195.0));
    // 0.2 km/h of tolerance absorbs rounding in the distance formula.
    assertEquals(36f, received.get(received.size() - 1).getRawSpeed(), 0.2f);
  }

  private static Location fix(long time, double latitude) {
    // Every fix shares one longitude, so only latitude and time differ between two fixes.
    Location location = new Location("gps");
    location.setTime(time);
    location.setLatitude(latitude);
    location.setLongitude(2.3522);
    return location;
  }
}

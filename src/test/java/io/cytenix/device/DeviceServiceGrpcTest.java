/*
 * Checks the app's telemetry logger end to end: it sends a two-event batch as one AddEvents
 * request whose protobuf content matches the DeviceEvents field by field, and after the backend
 * stops accepting access tokens the same upload fails with UNAUTHENTICATED. Each test builds a
 * fresh AppOnBackend in start() and stops it in stop(). The test signs in before fetching the
 * logger, so its calls carry that user's token.
 */
package io.cytenix.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.CytenixApplication;
import io.cytenix.core.telemetry.DeviceEvent;
import io.cytenix.core.telemetry.DeviceEventRepository;
import io.cytenix.core.telemetry.Gnss;
import io.cytenix.core.telemetry.Imu;
import io.cytenix.core.telemetry.Vector3;
import io.cytenix.device.AddEventsRequestOuterClass.AddEventsRequest;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.reactivex.schedulers.Schedulers;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The telemetry upload as the app builds it (CytenixApplication's coreComponent.telemetryLogger,
 * the one DongleService hands its dongle source): the hand-mended DeviceServiceGrpc stub on a
 * channel to the grpc_url setting, with the user's access token as JwtCallCredentials and the
 * deadline interceptor, against the backend stand-in's AddEvents.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServiceGrpcTest {
  private AppOnBackend app;

  @Before
  public void start() {
    app = new AppOnBackend(ApplicationProvider.getApplicationContext());
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void theTelemetryLoggerUploadsTheBatchWithTheUsersTokenAndFailsOnceTheTokenIsRefused() throws Exception {
    app.signIn(app.seed.userMail, app.seed.userPassword);
    DeviceEventRepository telemetryLogger =
        CytenixApplication.get(ApplicationProvider.getApplicationContext()).getCoreComponent().getTelemetryLogger();
    // 1_600_000_000_250 ms splits into 1_600_000_000 s plus 250 ms, which is the 250_000_000 nanos
    // the timestamp assertions expect.
    DeviceEvent event = new DeviceEvent("1", new Date(1_600_000_000_250L),
        new Imu(new Vector3(0.1f, 0.2f, 9.8f), null), new Gnss(48.85, 2.35, 42));
    // The second event has neither IMU nor GNSS reading, which the last assertion of the first
    // upload uses to check that null readings send no submessage.
    List<DeviceEvent> batch = Arrays.asList(event, new DeviceEvent("2", new Date(1_600_000_001_000L), null, null));

    // The upload runs on the io scheduler and the test thread blocks until it completes, so the
    // request has reached the backend before it is inspected.
    telemetryLogger.upload(batch).subscribeOn(Schedulers.io()).blockingAwait();

    List<byte[]> received = app.backend.addEventsRequests();
    assertEquals(1, received.size());
    // The backend keeps each request as raw bytes, so parsing them checks what actually went over
    // the wire.
    AddEventsRequest request = AddEventsRequest.parseFrom(received.get(0));
    assertEquals(2, request.getEventsCount());
    DeviceEventOuterClass.DeviceEvent first = request.getEvents(0);
    assertEquals("1", first.getDeviceId());
    assertEquals(1_600_000_000L, first.getDate().getSeconds());
    assertEquals(250_000_000, first.getDate().getNanos());
    // A delta of 0 requires the coordinates to arrive exactly as given, not merely close.
    assertEquals(48.85, first.getGnss().getLatitude(), 0);
    assertEquals(2.35, first.getGnss().getLongitude(), 0);
    assertEquals(42, first.getGnss().getSpeed());
    assertEquals(9.8f, first.getImu().getAcceleration().getZ(), 0f);
    assertEquals("2", request.getEvents(1).getDeviceId());
    assertTrue("no readings, no empty messages", !request.getEvents(1).hasGnss() && !request.getEvents(1).hasImu());

    // The token the logger was built with is no longer accepted: the upload fails with the status.
    app.backend.expireAccessTokens();
    // Completable.blockingGet returns the terminal error instead of throwing it, so the refusal
    // can be inspected; the cast expects the gRPC status exception itself, not a wrapper.
    Throwable refused = telemetryLogger.upload(batch).subscribeOn(Schedulers.io()).blockingGet();
    assertEquals(Status.Code.UNAUTHENTICATED, ((StatusRuntimeException) refused).getStatus().getCode());
  }
}

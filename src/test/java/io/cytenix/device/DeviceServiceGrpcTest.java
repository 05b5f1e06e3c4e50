package io.cytenix.device;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.Timestamp;
import io.cytenix.core.network.grpc.JwtCallCredentials;
import io.cytenix.core.network.grpc.TimeoutInterceptor;
import io.cytenix.stubs.backend.BackendServer;
import io.grpc.ManagedChannel;
import io.grpc.okhttp.OkHttpChannelBuilder;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The telemetry upload's client pieces: the stub of the generated protos, the JWT call credentials
 * and the deadline interceptor, against the stand-in's gRPC port.
 */
public class DeviceServiceGrpcTest {
  private BackendServer backend;
  private ManagedChannel channel;

  @Before
  public void start() {
    backend = BackendServer.start(0, 0);
    channel = OkHttpChannelBuilder.forAddress("127.0.0.1", backend.grpcPort())
        .usePlaintext()
        .intercept(new TimeoutInterceptor())
        .build();
  }

  @After
  public void stop() throws InterruptedException {
    channel.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
    backend.stop();
  }

  @Test
  public void addEventsUploadsTheBatch() throws Exception {
    DeviceEventOuterClass.DeviceEvent event = DeviceEventOuterClass.DeviceEvent.newBuilder()
        .setDeviceId("1")
        .setDate(Timestamp.newBuilder().setSeconds(1_600_000_000L).setNanos(250_000_000))
        .setGnss(DeviceEventOuterClass.GnssProto.newBuilder().setLatitude(48.85).setLongitude(2.35).setSpeed(42))
        .setImu(DeviceEventOuterClass.ImuProto.newBuilder()
            .setAcceleration(DeviceEventOuterClass.Vector3Proto.newBuilder().setX(0.1f).setY(0.2f).setZ(9.8f)))
        .build();
    AddEventsRequestOuterClass.AddEventsRequest request = AddEventsRequestOuterClass.AddEventsRequest.newBuilder()
        .addEvents(event)
        .addEvents(event.toBuilder().setDeviceId("2"))
        .build();

    DeviceServiceGrpc.newBlockingStub(channel)
        .withCallCredentials(new JwtCallCredentials(backend.seed().token))
        .addEvents(request);

    List<byte[]> received = backend.addEventsRequests();
    assertEquals(1, received.size());
    assertEquals(request, AddEventsRequestOuterClass.AddEventsRequest.parseFrom(received.get(0)));
  }
}

/*
 * Uploads device events over gRPC with a blocking stub, wrapped in an RxJava Completable. Nothing
 * is sent until the Completable is subscribed. Then the events are mapped through
 * DeviceEventMapper in list order, put into one AddEventsRequest and sent with a single addEvents
 * call.
 */
package io.cytenix.core.telemetry;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.google.protobuf.Empty;

import io.reactivex.Completable;
import io.cytenix.device.AddEventsRequestOuterClass;
import io.cytenix.device.DeviceEventOuterClass;
import io.cytenix.device.DeviceServiceGrpc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

public final class GrpcDeviceEventRepository implements DeviceEventRepository {
  private final DeviceServiceGrpc.DeviceServiceBlockingStub deviceServiceStub;

  @Inject
  public GrpcDeviceEventRepository(DeviceServiceGrpc.DeviceServiceBlockingStub deviceServiceStub) {
    Intrinsics.checkParameterIsNotNull(deviceServiceStub, "deviceServiceStub");
    this.deviceServiceStub = deviceServiceStub;
  }

  /**
   * Static accessor that the anonymous Callable uses to read the private stub field.
   */
  public static final DeviceServiceGrpc.DeviceServiceBlockingStub getDeviceServiceStub(GrpcDeviceEventRepository repository) {
    return repository.deviceServiceStub;
  }

  @Override
  public Completable upload(List<DeviceEvent> events) {
    Intrinsics.checkParameterIsNotNull(events, "events");
    // fromCallable runs the call on each subscription, so subscribing again sends the batch again;
    // an exception from mapping or from the stub ends the Completable with that error, and the
    // returned Empty is discarded.
    Completable completable = Completable.fromCallable(new Callable<Object>() {
      @Override
      public Object call() {
        return this.buildRequest();
      }

      public final Empty buildRequest() {
        DeviceServiceGrpc.DeviceServiceBlockingStub stub = GrpcDeviceEventRepository.getDeviceServiceStub(GrpcDeviceEventRepository.this);
        AddEventsRequestOuterClass.AddEventsRequest.Builder builder = AddEventsRequestOuterClass.AddEventsRequest.newBuilder();
        Iterable<DeviceEvent> source = events;
        // Sizes the list to the source size, or to 10 if the Iterable is not a Collection; an
        // empty list still sends a request, one with no events.
        Collection<DeviceEventOuterClass.DeviceEvent> converted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(source, 10));
        for (DeviceEvent event : source) {
          converted.add(DeviceEventMapper.toProto(event));
        }

        return stub.addEvents(builder.addAllEvents(converted).build());
      }
    });
    Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromCallable\u2026Event() }).build())\n    }");
    return completable;
  }
}

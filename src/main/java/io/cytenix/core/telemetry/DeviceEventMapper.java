/*
 * Converts a DeviceEvent into its protobuf form for upload. toProto is the only public entry
 * point: it sets the id and timestamp, then adds GNSS and IMU sub-messages only when the event has
 * them, copying vector components field by field.
 */
package io.cytenix.core.telemetry;

import kotlin.jvm.internal.Intrinsics;

import com.google.protobuf.Timestamp;

import io.cytenix.device.DeviceEventOuterClass;

import java.util.Date;

public final class DeviceEventMapper {
  public static final DeviceEventOuterClass.DeviceEvent toProto(DeviceEvent event) {
    return buildEvent(event);
  }

  /**
   * event must be non-null; its id and date are present because the DeviceEvent constructor
   * requires them.
   */
  private static final DeviceEventOuterClass.DeviceEvent buildEvent(DeviceEvent event) {
    DeviceEventOuterClass.DeviceEvent.Builder builder = DeviceEventOuterClass.DeviceEvent.newBuilder()
            .setDeviceId(event.getDeviceId())
            .setDate(toTimestamp(event.getDate()));
    Gnss gnss = event.getGnss();
    if (gnss != null) {
      builder.setGnss(toGnssProto(gnss));
    }

    Imu imu = event.getImu();
    if (imu != null) {
      builder.setImu(toImuProto(imu));
    }

    DeviceEventOuterClass.DeviceEvent proto = builder.build();
    Intrinsics.checkExpressionValueIsNotNull(proto, "builder.build()");
    return proto;
  }

  private static final Timestamp toTimestamp(Date date) {
    Timestamp.Builder builder = Timestamp.newBuilder();
    // Splits epoch milliseconds into whole seconds and a millisecond remainder scaled to nanos, so
    // 1234567 ms gives seconds 1234 and nanos 567000000.
    long seconds = date.getTime() / 1000;
    // The remainder is cast to int before it is multiplied, and 999 * 1000000 still fits in an
    // int.
    Timestamp timestamp = builder.setSeconds(seconds)
            .setNanos((int) (date.getTime() % (long) 1000) * 1000000)
    .build();
    Intrinsics.checkExpressionValueIsNotNull(timestamp, "Timestamp.newBuilder()\n \u2026 * 1000)\n        .build()");
    return timestamp;
  }

  private static final DeviceEventOuterClass.GnssProto toGnssProto(Gnss gnss) {
    int speed = 0;
    DeviceEventOuterClass.GnssProto.Builder builder = DeviceEventOuterClass.GnssProto
            .newBuilder()
            .setLatitude(gnss.getLatitude())
            .setLongitude(gnss.getLongitude());
    Integer speedValue = gnss.getSpeed();
    DeviceEventOuterClass.GnssProto proto;
    // A null speed is sent as 0, so the message carries the same value for an unknown speed and
    // for zero.
    if (speedValue != null) {
      speed = speedValue.intValue();
    }
    proto = builder
              .setSpeed(speed)
            .build();
    Intrinsics.checkExpressionValueIsNotNull(proto, "DeviceEventProtocol.Gnss\u2026\n                .build()");
    return proto;
  }

  private static final DeviceEventOuterClass.ImuProto toImuProto(Imu imu) {
    DeviceEventOuterClass.ImuProto.Builder builder = DeviceEventOuterClass.ImuProto.newBuilder();
    // Each vector is set only if present, so an Imu with neither vector still yields an empty
    // ImuProto rather than none; the nested builder is passed to the protobuf builder overload,
    // which builds it.
    if (imu.getAcceleration() != null) {
      builder.setAcceleration(DeviceEventOuterClass.Vector3Proto.newBuilder()
              .setX(imu.getAcceleration().getX())
              .setY(imu.getAcceleration().getY())
              .setZ(imu.getAcceleration().getZ())
      );
    }
    if (imu.getAngularRate() != null) {
      builder.setAngularRate(DeviceEventOuterClass.Vector3Proto.newBuilder()
              .setX(imu.getAngularRate().getX())
              .setY(imu.getAngularRate().getY())
              .setZ(imu.getAngularRate().getZ())
      );
    }
    return builder.build();
  }
}

/*
 * Carries one telemetry sample from a device: its id, a timestamp, and optional IMU and GNSS
 * readings. DeviceEventMapper turns it into a protobuf message for upload, and an imu or gnss left
 * null is simply left out of that message.
 */
package io.cytenix.core.telemetry;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class DeviceEvent {
  private final String deviceId;
  private final Date date;
  private final Imu imu;
  private final Gnss gnss;

  public DeviceEvent(String deviceId, Date date, Imu imu, Gnss gnss) {
    // deviceId and date are required; imu and gnss may be null.
    Intrinsics.checkParameterIsNotNull(deviceId, "deviceId");
    Intrinsics.checkParameterIsNotNull(date, "date");
    this.deviceId = deviceId;
    this.date = date;
    this.imu = imu;
    this.gnss = gnss;
  }

  // Default-argument constructor: bits 4 and 8 of the mask drop imu and gnss
  public DeviceEvent(String deviceId, Date date, Imu imu, Gnss gnss, int mask, DefaultConstructorMarker marker) {
    // Each set bit replaces the passed value with null: mask 12 (4|8) keeps only deviceId and
    // date, and mask 4 drops only imu; other bits have no effect here.
    this(deviceId, date, (mask & 4) != 0 ? null : imu, (mask & 8) != 0 ? null : gnss);
  }

  public final String getDeviceId() {
    return this.deviceId;
  }

  public final Date getDate() {
    return this.date;
  }

  public final Imu getImu() {
    return this.imu;
  }

  public final Gnss getGnss() {
    return this.gnss;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof DeviceEvent) {
        DeviceEvent other = (DeviceEvent) o;
        // Compares all four fields with null-aware equality, the same fields that hashCode folds.
        if (Intrinsics.areEqual(this.deviceId, other.deviceId) && Intrinsics.areEqual(this.date, other.date)
                && Intrinsics.areEqual(this.imu, other.imu) && Intrinsics.areEqual(this.gnss, other.gnss)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = (this.deviceId != null ? this.deviceId.hashCode() : 0) * 31;
    result = (result + (this.date != null ? this.date.hashCode() : 0)) * 31;
    result = (result + (this.imu != null ? this.imu.hashCode() : 0)) * 31;
    return result + (this.gnss != null ? this.gnss.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "DeviceEvent(deviceId=" + this.deviceId + ", date=" + this.date + ", imu=" + this.imu + ", gnss=" + this.gnss + ")";
  }
}

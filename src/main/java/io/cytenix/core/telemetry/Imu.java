/*
 * Holds optional acceleration and angular-rate vectors from an inertial sensor, compared by value;
 * either may be null.
 */
package io.cytenix.core.telemetry;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Imu {
  private final Vector3 acceleration;
  private final Vector3 angularRate;

  public Imu(Vector3 acceleration, Vector3 angularRate) {
    this.acceleration = acceleration;
    this.angularRate = angularRate;
  }

  // Default-argument constructor: bits 1 and 2 of the mask drop acceleration and angular rate
  public Imu(Vector3 acceleration, Vector3 angularRate, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? null : acceleration, (mask & 2) != 0 ? null : angularRate);
  }

  public Imu() {
    // Mask 3 is 1|2, which clears both arguments, so this Imu has no vectors whatever values are
    // passed.
    this(null, null, 3, null);
  }

  public final Vector3 getAcceleration() {
    return this.acceleration;
  }

  public final Vector3 getAngularRate() {
    return this.angularRate;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof Imu) {
        Imu other = (Imu) o;
        if (Intrinsics.areEqual(this.acceleration, other.acceleration) && Intrinsics.areEqual(this.angularRate, other.angularRate)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Null vectors hash as 0, so an Imu with no vectors hashes to 0 and equals only another Imu
    // with no vectors.
    int result = (this.acceleration != null ? this.acceleration.hashCode() : 0) * 31;
    return result + (this.angularRate != null ? this.angularRate.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "Imu(acceleration=" + this.acceleration + ", angularRate=" + this.angularRate + ")";
  }
}

/*
 * Immutable GNSS fix: latitude and longitude as doubles plus an optional speed, compared by value.
 */
package io.cytenix.core.telemetry;

import kotlin.jvm.internal.Intrinsics;

public final class Gnss {
  private final double latitude;
  private final double longitude;
  private final Integer speed;

  public Gnss(double latitude, double longitude, Integer speed) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.speed = speed;
  }

  public final double getLatitude() {
    return this.latitude;
  }

  public final double getLongitude() {
    return this.longitude;
  }

  public final Integer getSpeed() {
    return this.speed;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof Gnss) {
        Gnss other = (Gnss) o;
        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, which agrees with
        // Double.hashCode, so equal fixes hash alike.
        if (Double.compare(this.latitude, other.latitude) == 0 && Double.compare(this.longitude, other.longitude) == 0
                && Intrinsics.areEqual(this.speed, other.speed)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = (Double.hashCode(this.latitude) * 31 + Double.hashCode(this.longitude)) * 31;
    // A null speed hashes as 0 and equals only another null speed.
    return result + (this.speed != null ? this.speed.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "Gnss(latitude=" + this.latitude + ", longitude=" + this.longitude + ", speed=" + this.speed + ")";
  }
}

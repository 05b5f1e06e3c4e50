/*
 * Immutable three-component float vector that Imu uses for its readings, compared by value.
 */
package io.cytenix.core.telemetry;

public final class Vector3 {
  private final float x;
  private final float y;
  private final float z;

  public Vector3(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public final float getX() {
    return this.x;
  }

  public final float getY() {
    return this.y;
  }

  public final float getZ() {
    return this.z;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof Vector3) {
        Vector3 other = (Vector3) o;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, which
        // agrees with Float.hashCode.
        if (Float.compare(this.x, other.x) == 0 && Float.compare(this.y, other.y) == 0 && Float.compare(this.z, other.z) == 0) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the float hashes of the components as (x*31 + y)*31 + z.
    return (Float.hashCode(this.x) * 31 + Float.hashCode(this.y)) * 31 + Float.hashCode(this.z);
  }

  @Override
  public String toString() {
    return "Vector3(x=" + this.x + ", y=" + this.y + ", z=" + this.z + ")";
  }
}

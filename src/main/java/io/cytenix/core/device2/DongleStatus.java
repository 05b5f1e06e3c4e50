/*
 * Immutable pair of flags a dongle reports: whether a vehicle signature is needed and whether the
 * dongle is plugged in.
 */
package io.cytenix.core.device2;

public final class DongleStatus {
  private final boolean needVhSignature;
  private final boolean plugged;

  public DongleStatus(boolean needVhSignature, boolean plugged) {
    this.needVhSignature = needVhSignature;
    this.plugged = plugged;
  }

  public final boolean isNeedVhSignature() {
    return this.needVhSignature;
  }

  public final boolean isPlugged() {
    return this.plugged;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof DongleStatus) {
        DongleStatus other = (DongleStatus) o;
        if (this.needVhSignature == other.needVhSignature && this.plugged == other.plugged) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int needVhSignature = this.needVhSignature ? 1 : 0;
    int plugged = this.plugged ? 1 : 0;
    // The four flag combinations hash to 0, 1, 31 and 32 (false/false, false/true, true/false,
    // true/true), so no two of them collide.
    return needVhSignature * 31 + plugged;
  }

  @Override
  public String toString() {
    return "DongleStatus(needVhSignature=" + this.needVhSignature + ", plugged=" + this.plugged + ")";
  }
}

/*
 * Holds the vehicle identity a dongle reports: a match result, a vhid string, an optional VIN and
 * a protocol number, with value equality over all four. The nested Builder collects the vhid in
 * three pieces that can be set separately and joins them when build is called, so callers set the
 * pieces first and build last. A Builder can be built from more than once, and each call makes a
 * new immutable CarSignature from its current fields.
 */
package io.cytenix.core.device2;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.c.protocol.common.VehicleMatch;

public final class CarSignature {
  /**
   * Used by equals, hashCode and toString; no getter exposes it.
   */
  private final VehicleMatch returnCode;
  private final String vhid;
  private final String vin;
  private final int protocol;

  public CarSignature(VehicleMatch returnCode, String vhid, String vin, int protocol) {
    Intrinsics.checkParameterIsNotNull(returnCode, "returnCode");
    Intrinsics.checkParameterIsNotNull(vhid, "vhid");
    this.returnCode = returnCode;
    this.vhid = vhid;
    // Unlike returnCode and vhid, vin is not checked here, so it may be null, for example when a
    // Builder never had setVin called.
    this.vin = vin;
    this.protocol = protocol;
  }

  public final String getVhid() {
    return this.vhid;
  }

  public final String getVin() {
    return this.vin;
  }

  public final int getProtocol() {
    return this.protocol;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof CarSignature) {
        CarSignature other = (CarSignature) o;
        if (Intrinsics.areEqual(this.returnCode, other.returnCode) && Intrinsics.areEqual(this.vhid, other.vhid)
                && Intrinsics.areEqual(this.vin, other.vin) && this.protocol == other.protocol) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the fields as ((returnCode*31 + vhid)*31 + vin)*31 + protocol, with a null field
    // counting as 0, so equal signatures hash alike.
    int result = (this.returnCode != null ? this.returnCode.hashCode() : 0) * 31;
    result = (result + (this.vhid != null ? this.vhid.hashCode() : 0)) * 31;
    return (result + (this.vin != null ? this.vin.hashCode() : 0)) * 31 + Integer.hashCode(this.protocol);
  }

  @Override
  public String toString() {
    return "CarSignature(returnCode=" + this.returnCode + ", vhid=" + this.vhid + ", vin=" + this.vin + ", protocol=" + this.protocol + ")";
  }

  public static final class Builder {
    private String vin;
    private int protocol;
    /**
     * Defaults: ERROR until setReturnCode is called, empty vhid parts, null vin and protocol 0.
     */
    private VehicleMatch returnCode = VehicleMatch.ERROR;
    private String vhid1 = "";
    private String vhid2 = "";
    private String vhid3 = "";

    // The vhid is assembled from its three parts
    public final CarSignature build() {
      // The parts join in the order vhid1, vhid2, vhid3, so parts "AB", "" and "CD" give "ABCD";
      // an unset part adds nothing.
      return new CarSignature(this.returnCode, this.vhid1 + this.vhid2 + this.vhid3, this.vin, this.protocol);
    }

    public final Builder setReturnCode(VehicleMatch returnCode) {
      Intrinsics.checkParameterIsNotNull(returnCode, "returnCode");
      this.returnCode = returnCode;
      return this;
    }

    public final Builder setVhid1(String vhid1) {
      Intrinsics.checkParameterIsNotNull(vhid1, "vhid1");
      this.vhid1 = vhid1;
      return this;
    }

    public final Builder setVhid2(String vhid2) {
      Intrinsics.checkParameterIsNotNull(vhid2, "vhid2");
      this.vhid2 = vhid2;
      return this;
    }

    public final Builder setVhid3(String vhid3) {
      Intrinsics.checkParameterIsNotNull(vhid3, "vhid3");
      this.vhid3 = vhid3;
      return this;
    }

    /**
     * Rejects null, so the only way to build with a null vin is to leave it unset.
     */
    public final Builder setVin(String vin) {
      Intrinsics.checkParameterIsNotNull(vin, "vin");
      this.vin = vin;
      return this;
    }

    public final Builder setProtocol(int protocol) {
      this.protocol = protocol;
      return this;
    }
  }
}

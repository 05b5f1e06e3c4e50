/*
 * Describes one dongle by its fixed address, plus a display name and a connected flag that can
 * change later. Equality and hashing use only the address, so two instances for the same address
 * match whatever their name or state.
 */
package io.cytenix.core.device2;

import kotlin.jvm.internal.Intrinsics;

public final class DongleInfo {
  private final String address;
  private boolean connected;
  private String name;

  public DongleInfo(String address) {
    Intrinsics.checkParameterIsNotNull(address, "address");
    this.address = address;
    // Every new instance starts with the same fixed name and with connected false until the
    // setters change them.
    this.name = "akolyt";
  }
  public final String getAddress() {
    return this.address;
  }
  public final void setConnected(boolean connected) {
    this.connected = connected;
  }
  public final boolean isConnected() {
    return this.connected;
  }
  public final void setName(String name) {
    Intrinsics.checkParameterIsNotNull(name, "<set-?>");
    this.name = name;
  }
  public final String getName() {
    return this.name;
  }

  // Only the address identifies a dongle
  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof DongleInfo) {
        DongleInfo other = (DongleInfo) o;
        if (Intrinsics.areEqual(this.address, other.address)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashing only the final address means setName and setConnected never change the hash, so an
    // instance keeps its place in a hash set after either setter.
    return this.address != null ? this.address.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "DongleInfo(address=" + this.address + ")";
  }
}

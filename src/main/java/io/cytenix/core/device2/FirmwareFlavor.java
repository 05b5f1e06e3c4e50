/*
 * Names a firmware build by a flavor name and a variant string, both required to be non-null. The
 * name is private and read only through isDebug, isCanary and isRelease, which compare it exactly,
 * so any other name, or the same word in different case, makes all three false. The static
 * Companion offers debug(variant) as a shortcut for building the debug flavor.
 */
package io.cytenix.core.device2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FirmwareFlavor {
  /**
   * Reached as FirmwareFlavor.Companion.debug(...); the instance holds no state.
   */
  public static final Companion Companion = new Companion(null);
  private final String name;
  private final String variant;

  public FirmwareFlavor(String name, String variant) {
    Intrinsics.checkParameterIsNotNull(name, "name");
    Intrinsics.checkParameterIsNotNull(variant, "variant");
    this.name = name;
    this.variant = variant;
  }

  public final String getVariant() {
    return this.variant;
  }

  public final boolean isDebug() {
    return Intrinsics.areEqual(this.name, "debug");
  }

  public final boolean isCanary() {
    return Intrinsics.areEqual(this.name, "canary");
  }

  public final boolean isRelease() {
    return Intrinsics.areEqual(this.name, "release");
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof FirmwareFlavor) {
        FirmwareFlavor other = (FirmwareFlavor) o;
        // Equality covers both fields, so debug and release builds of the same variant are
        // unequal.
        if (Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.variant, other.variant)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = (this.name != null ? this.name.hashCode() : 0) * 31;
    return result + (this.variant != null ? this.variant.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "FirmwareFlavor(name=" + this.name + ", variant=" + this.variant + ")";
  }

  public static final class Companion {
    private Companion() {
    }

    public final FirmwareFlavor debug(String variant) {
      Intrinsics.checkParameterIsNotNull(variant, "variant");
      return new FirmwareFlavor("debug", variant);
    }

    /**
     * The marker argument is unused; this overload only forwards to the private constructor so the
     * outer class can create its single Companion.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}

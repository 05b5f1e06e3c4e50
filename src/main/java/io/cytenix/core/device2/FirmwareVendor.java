/*
 * Maps the vendor name reported for a firmware to one of two enum constants.
 */
package io.cytenix.core.device2;

public enum FirmwareVendor {
  STM32("STM32"),
  CYPRESS("CYPRESS");

  public final String firmwareName;

  private FirmwareVendor(String firmwareName) {
    this.firmwareName = firmwareName;
  }

  /**
   * Scans the constants for an exact, case-sensitive match on firmwareName, so "stm32" or null
   * matches none and ends in IllegalArgumentException.
   */
  public static FirmwareVendor from(String firmwareName) {
    for (FirmwareVendor vendor : values()) {
      if (vendor.firmwareName.equals(firmwareName)) {
        return vendor;
      }
    }
    throw new IllegalArgumentException("Unknown firmwareName: " + firmwareName);
  }
}

/*
 * Holds a dongle's hardware and software firmware versions plus four numeric parts, and can be
 * serialized and compared by value. Only the two versions and build have getters; major, minor and
 * revision are read only by equals and hashCode.
 */
package io.cytenix.core.device2;

import io.cytenix.core.dongle.protocol.FirmwareVersion;

import java.io.Serializable;
import java.util.Objects;

public class VersionInfo implements Serializable {
  private final FirmwareVersion hardwareVersion;
  private final FirmwareVersion softwareVersion;
  private int major;
  private int minor;
  private int build;
  private int revision;

  public VersionInfo(FirmwareVersion hardwareVersion, FirmwareVersion softwareVersion, int major, int minor, int build, int revision) {
    this.hardwareVersion = hardwareVersion;
    this.softwareVersion = softwareVersion;
    this.major = major;
    this.minor = minor;
    this.build = build;
    this.revision = revision;
  }

  public FirmwareVersion getHardwareVersion() {
    return hardwareVersion;
  }

  public FirmwareVersion getSoftwareVersion() {
    return softwareVersion;
  }

  public int getBuild() {
    return build;
  }

  @Override
  public int hashCode() {
    // Uses the same six fields as equals, so equal objects hash alike; Objects.hash accepts null
    // versions.
    return Objects.hash(hardwareVersion, softwareVersion, major, minor, build, revision);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // getClass is used rather than instanceof, so a subclass instance never equals a plain
    // VersionInfo, even with the same fields.
    if ((obj == null) || (getClass() != obj.getClass()))
      return false;
    VersionInfo other = (VersionInfo) obj;
    return ((major == other.major) &&
            (minor == other.minor) &&
            (build == other.build) &&
            (revision == other.revision) &&
            Objects.equals(hardwareVersion, other.hardwareVersion) &&
            Objects.equals(softwareVersion, other.softwareVersion)
    );
  }
}

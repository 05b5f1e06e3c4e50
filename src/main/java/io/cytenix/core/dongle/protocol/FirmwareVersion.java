/*
 * Three-part version number with an optional label, rendered as "major.minor.patch" or
 * "major.minor.patch-label". Ordering uses only the three numbers, while equality and hashing also
 * include the label. So 1.2.3-beta and 1.2.3 compare as 0 yet are not equal, and a sorted set or
 * map keyed by versions treats them as one key.
 */
package io.cytenix.core.dongle.protocol;

import java.io.Serializable;
import java.util.Objects;

public class FirmwareVersion implements Serializable, Comparable {

    private final int major;
    private final int minor;
    private final int patch;
    private final String label;

    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException for any other type, and a null argument fails when
        // compareVersions reads its fields.
        FirmwareVersion v = (FirmwareVersion) o;
        return this.compareVersions(v);
    }

    public FirmwareVersion(int major, int minor, int patch, String label) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.label = label;
    }

    /**
     * Creates an unlabeled version, for which toString returns just the dotted form.
     */
    public FirmwareVersion(int major, int minor, int patch) {
        this(major, minor, patch, null);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FirmwareVersion version = (FirmwareVersion) o;
        return Objects.equals(major, version.major) && Objects.equals(minor, version.minor) && Objects.equals(patch, version.patch) && Objects.equals(label, version.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, patch, label);
    }

    @Override
    public String toString() {
        // For 1.19.3 with label "rc" this yields "1.19.3-rc".
        String version = toDottedString();
        if (label == null) {
            return version;
        } else {
            return version + "-" + label;
        }
    }

    public String toDottedString() {
        return major + "." + minor + "." + patch;
    }

    // Compares major, minor and patch only; the label is ignored.
    public int compareVersions(FirmwareVersion other) {
        // Earlier parts decide first: 2.0.0 is greater than 1.9.9 because the major comparison
        // already returns a non-zero value.
        int comp = Integer.compare(major, other.major);
        if (comp != 0) {
            return comp;
        }
        comp = Integer.compare(minor, other.minor);
        if (comp != 0) {
            return comp;
        }
        comp = Integer.compare(patch, other.patch);
        return comp;
    }
}

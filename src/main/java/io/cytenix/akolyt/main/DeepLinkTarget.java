/*
 * Outcomes of deep-link resolution: the maintenance overview, or UNKNOWN for any other URI.
 */
package io.cytenix.akolyt.main;

public enum DeepLinkTarget {
    MAINTENANCE_OVERVIEW,
    UNKNOWN
}

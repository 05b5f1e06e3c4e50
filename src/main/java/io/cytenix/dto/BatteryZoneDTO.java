/*
 * Four zones a battery reading can be classed in, from WELL_CHARGED to DAMAGED.
 */
package io.cytenix.dto;

public enum BatteryZoneDTO {
    WELL_CHARGED,
    CHARGED,
    MAY_NOT_START,
    DAMAGED
}

/*
 * Seven trouble categories, with UNKNOWN as the last constant.
 */
package io.cytenix.dto;

public enum TroubleCategoryDTO {
    ENGINE,
    GEARBOX,
    BODY,
    CHASSIS,
    USER_NETWORK,
    BATTERY,
    UNKNOWN
}

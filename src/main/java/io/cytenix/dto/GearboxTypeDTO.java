package io.cytenix.dto;

import java.io.Serializable;

/**
 * Gearbox kinds; the explicit Serializable is redundant, since every Java enum is already
 * serializable.
 */
public enum GearboxTypeDTO implements Serializable {

    UNKNOWN, MANUAL, AUTOMATIC, AUTOMATED_MANUAL, VARIABLE_TRANSMISSION

}

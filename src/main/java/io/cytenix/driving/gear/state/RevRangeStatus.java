/*
 * Classifies a rev range as correct, too low or too high.
 */
package io.cytenix.driving.gear.state;

public enum RevRangeStatus {
    CORRECT,
    TOO_LOW,
    TOO_HIGH
}

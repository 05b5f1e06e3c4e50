/*
 * States the indicator animates between, each with its own background.
 */
package io.cytenix.akolyt.livecoach.indicators.view;

enum GearShiftState {
    GOOD, WARNING,ALERT,FREERIDE;
}

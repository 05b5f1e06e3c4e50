package io.cytenix.driving.gear.state;

/**
 * Computes the next free-wheel state from the previous state and the gear window.
 */
public interface FreeWheelStateUpdater {
    FreeWheelState update(FreeWheelState freeWheelState, GearAndGsiWindow gearWindow, boolean active, double value);
}

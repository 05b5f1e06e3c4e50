/*
 * Yields a FreeWheelState from a given state, a gear window, a flag and a value.
 */
package io.cytenix.driving.gear.state;

public interface FuelTypeResolver {
    FreeWheelState resolve(FreeWheelState freeWheelState, GearAndGsiWindow gearWindow, boolean active, double value);
}

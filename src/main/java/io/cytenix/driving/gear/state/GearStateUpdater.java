/*
 * Computes new EventCounts from previous counts, the gear window and activity.
 */
package io.cytenix.driving.gear.state;

public interface GearStateUpdater {
    EventCounts update(EventCounts gearState, GearAndGsiWindow gearWindow, boolean active);
}

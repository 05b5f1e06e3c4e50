/*
 * Produces the next gear window from a timestamped gear estimate and GSI.
 */
package io.cytenix.driving.gear.state;

public interface GearWindowUpdater {

    GearAndGsiWindow update(
            GearAndGsiWindow gearAndGsiWindow,
            long epochTimestamp,
            int estimatedGear,
            double gsi
    );

}

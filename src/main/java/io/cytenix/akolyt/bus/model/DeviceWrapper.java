/*
 * Immutable holder exposing one BonusReward reference as a public final field.
 */
package io.cytenix.akolyt.bus.model;

import io.cytenix.akolyt.bonus.BonusReward;

public class DeviceWrapper {

    public final BonusReward target;


    public DeviceWrapper(final BonusReward target) {
        super();
        this.target = target;
    }

}

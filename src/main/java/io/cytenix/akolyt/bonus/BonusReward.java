/*
 * Pairs a reward type with a whole-number value, and maps the type to a raw resource.
 */
package io.cytenix.akolyt.bonus;

import io.cytenix.akolyt.R;
import io.cytenix.driving.RewardType;

public final class BonusReward {

    private final RewardType type;
    private final int value;

    public BonusReward(RewardType type, float value) {
        this.type = type;
        // The cast truncates toward zero, so 12.9 is stored as 12.
        this.value = (int) value;
    }

    public int getValue() {
        return value;
    }

    public RewardType getType() {
        return type;
    }

    public int getRawResource() {
        switch (type) {
            case FREERIDE:
                return R.raw.freeride_bonus;
            case CONSTANTSPEED:
                return R.raw.constant_speed_bonus;
            case BESTGEAR:
                return R.raw.best_gear_bonus;
            // Only the three listed types have a raw resource; any other type throws.
            default:
                throw new IllegalArgumentException("Unknown bonus type: " + type);
        }
    }
}

/*
 * Pairs a RewardType with a value fixed from that type at construction: 25 for FREERIDE and
 * CONSTANTSPEED, and 50 for BESTGEAR.
 */
package io.cytenix.driving;

/**
 * A reward of a given type and its value.
 */
public class Reward {
    private final RewardType type;
    private final float value;

    public Reward(RewardType type){
        this.type=type;
        this.value=rewardValueFor(type);
    }

    public RewardType getType() {
        return type;
    }


    public float getValue() {
        return value;
    }


    private static float rewardValueFor(RewardType type){
        // A null type throws NullPointerException at this switch.
        switch(type){
            case FREERIDE: return 25;
            case BESTGEAR: return 50;
            case CONSTANTSPEED: return 25;
            default:
                throw new IllegalArgumentException("Unknown reward type: "+type);
        }
    }
}

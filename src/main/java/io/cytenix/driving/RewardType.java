/*
 * Reward kinds, each of which Reward maps to a fixed value.
 */
package io.cytenix.driving;

public enum RewardType {
    FREERIDE,
    CONSTANTSPEED,
    BESTGEAR
}

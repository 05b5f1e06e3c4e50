/*
 * Domain recommendation kinds. Every constant except UNKNOWN matches a DTO constant of the same
 * name, and UNKNOWN absorbs a null or unmatched DTO type.
 */
package io.cytenix.core.recommendation;

public enum RecommendationType {
    INCREASE_SAFETY_TRAILING_DISTANCE,
    AVOID_DRIVING_WITHOUT_BREAK_DURING_SLEEPY_HOURS,
    TAKING_A_BREAK_REDUCE_FATIGUE,
    AVOID_DRIVING_DURING_SLEEPY_HOURS,
    AVOID_DRIVING_WITH_WORN_TIRES,
    AVOID_SPORTY_DRIVING,
    AVOID_DRIVING_TIRED,
    AVOID_SPORTY_DRIVING_ON_SLIPPERY_ROAD,
    GOOD_BEHAVIOR_ON_SLIPPERY_ROAD,
    UNKNOWN,
    ;
}

/*
 * Converts a RecommendationDTO into a Recommendation by translating the DTO's type to the domain
 * constant of the same name. Missing and unmatched types both fall back to UNKNOWN, so the result
 * always carries a non-null type and no type value makes the mapping fail.
 */
package io.cytenix.core.recommendation;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.dto.RecommendationDTO;
import io.cytenix.dto.RecommendationTypeDTO;

public final class RecommendationMapper {

    /**
     * Static entry point that takes the DTO as its first argument, shaped like an extension
     * function on RecommendationDTO. A null DTO fails the parameter check and throws.
     */
    public static final Recommendation toRecommendation(RecommendationDTO receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0,
            "receiver$0");
        RecommendationTypeDTO type = receiver$0.getType();
        RecommendationType t;
        // The null test has to come before the switch, because switching on a null enum reference
        // throws NullPointerException.
        if (type != null) {
            switch (type) {
                case INCREASE_SAFETY_TRAILING_DISTANCE:
                        t = RecommendationType.INCREASE_SAFETY_TRAILING_DISTANCE;
                    break;
                case AVOID_DRIVING_WITHOUT_BREAK_DURING_SLEEPY_HOURS:
                        t = RecommendationType.AVOID_DRIVING_WITHOUT_BREAK_DURING_SLEEPY_HOURS;
                    break;
                case TAKING_A_BREAK_REDUCE_FATIGUE:
                        t = RecommendationType.TAKING_A_BREAK_REDUCE_FATIGUE;
                    break;
                case AVOID_DRIVING_DURING_SLEEPY_HOURS:
                        t = RecommendationType.AVOID_DRIVING_DURING_SLEEPY_HOURS;
                    break;
                case AVOID_DRIVING_WITH_WORN_TIRES:
                        t = RecommendationType.AVOID_DRIVING_WITH_WORN_TIRES;
                    break;
                case AVOID_SPORTY_DRIVING:
                        t = RecommendationType.AVOID_SPORTY_DRIVING;
                    break;
                case AVOID_DRIVING_TIRED:
                        t = RecommendationType.AVOID_DRIVING_TIRED;
                    break;
                case AVOID_SPORTY_DRIVING_ON_SLIPPERY_ROAD:
                        t = RecommendationType.AVOID_SPORTY_DRIVING_ON_SLIPPERY_ROAD;
                    break;
                case GOOD_BEHAVIOR_ON_SLIPPERY_ROAD:
                        t = RecommendationType.GOOD_BEHAVIOR_ON_SLIPPERY_ROAD;
                    break;
                // Any DTO constant without a case here becomes UNKNOWN. Mapping a new one needs
                // both a case here and a matching constant in RecommendationType.
                default:
                        t = RecommendationType.UNKNOWN;
            }
        }
        else {
            t = RecommendationType.UNKNOWN;
        }
        return new Recommendation(t);
    }
}

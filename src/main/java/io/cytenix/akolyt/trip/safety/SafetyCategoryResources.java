/*
 * Maps each recommendation type to the Android resource ids used to show it: a category name, a
 * recommendation text and a cause text as string resources, and a category icon as a drawable. The
 * three text lookups cover the same named types with one naming pattern per type, so a new type
 * needs a case in every method here. UNKNOWN and any type without a case are rejected with an
 * exception rather than given a fallback resource, so callers must filter them out first.
 */
package io.cytenix.akolyt.trip.safety;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

import io.cytenix.akolyt.R;
import io.cytenix.core.recommendation.RecommendationType;

/**
 * Holds no state; every method is a pure lookup whose result depends only on its argument.
 */
public final class SafetyCategoryResources {
    /**
     * Returns the string resource id for the type's category title. A null argument fails the
     * parameter check with an exception before the switch runs.
     */
    public final int categoryName(RecommendationType category) {
        int resId;
        Intrinsics.checkParameterIsNotNull(category, "category");
        switch (category) {
            case INCREASE_SAFETY_TRAILING_DISTANCE:
                resId = R.string.increase_safety_trailing_distance_category;
                break;
            case AVOID_DRIVING_TIRED:
                resId = R.string.avoid_driving_tired_category;
                break;
            case AVOID_SPORTY_DRIVING:
                resId = R.string.avoid_sporty_driving_category;
                break;
            case AVOID_SPORTY_DRIVING_ON_SLIPPERY_ROAD:
                resId = R.string.avoid_sporty_driving_on_splippery_road_category;
                break;
            case GOOD_BEHAVIOR_ON_SLIPPERY_ROAD:
                resId = R.string.good_behavior_on_splippery_roads_category;
                break;
            case AVOID_DRIVING_DURING_SLEEPY_HOURS:
                resId = R.string.avoid_driving_during_sleepy_hours_category;
                break;
            case AVOID_DRIVING_WITH_WORN_TIRES:
                resId = R.string.avoid_driving_with_worn_tires_category;
                break;
            case TAKING_A_BREAK_REDUCE_FATIGUE:
                resId = R.string.taking_a_break_reduce_fatigue_category;
                break;
            case AVOID_DRIVING_WITHOUT_BREAK_DURING_SLEEPY_HOURS:
                resId = R.string.avoid_driving_without_break_during_sleepy_hours_category;
                break;
            // UNKNOWN has no text, so asking for one is treated as a caller error and throws
            // IllegalStateException.
            case UNKNOWN:
                throw new IllegalStateException();
            // Only reached by a type with no case above, which throws instead of returning an
            // unset id.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return resId;
    }

    /**
     * Same cases and failure behaviour as categoryName, but returns the id of the advice text for
     * the type.
     */
    public final int recommendationText(RecommendationType category) {
        int resId;
        Intrinsics.checkParameterIsNotNull(category, "category");
        switch (category) {
            case INCREASE_SAFETY_TRAILING_DISTANCE:
                resId = R.string.increase_safety_trailing_distance_recommendation;
                break;
            case AVOID_DRIVING_TIRED:
                resId = R.string.avoid_driving_tired_recommendation;
                break;
            case AVOID_SPORTY_DRIVING:
                resId = R.string.avoid_sporty_driving_recommendation;
                break;
            case AVOID_SPORTY_DRIVING_ON_SLIPPERY_ROAD:
                resId = R.string.avoid_sporty_driving_on_splippery_road_recommendation;
                break;
            case GOOD_BEHAVIOR_ON_SLIPPERY_ROAD:
                resId = R.string.good_behavior_on_splippery_roads_recommendation;
                break;
            case AVOID_DRIVING_DURING_SLEEPY_HOURS:
                resId = R.string.avoid_driving_during_sleepy_hours_recommendation;
                break;
            case AVOID_DRIVING_WITH_WORN_TIRES:
                resId = R.string.avoid_driving_with_worn_tires_recommendation;
                break;
            case TAKING_A_BREAK_REDUCE_FATIGUE:
                resId = R.string.taking_a_break_reduce_fatigue_recommendation;
                break;
            case AVOID_DRIVING_WITHOUT_BREAK_DURING_SLEEPY_HOURS:
                resId = R.string.avoid_driving_without_break_during_sleepy_hours_recommendation;
                break;
            case UNKNOWN:
                throw new IllegalStateException();
            default:
                throw new NoWhenBranchMatchedException();
        }
        return resId;
    }

    /**
     * Returns the id of the text that explains the cause behind the recommendation, with the same
     * cases and exceptions as the two lookups above.
     */
    public final int causeText(RecommendationType type) {
        int resId;
        Intrinsics.checkParameterIsNotNull(type, "type");
        switch (type) {
            case INCREASE_SAFETY_TRAILING_DISTANCE:
                resId = R.string.increase_safety_trailing_distance_cause;
                break;
            case AVOID_DRIVING_TIRED:
                resId = R.string.avoid_driving_tired_cause;
                break;
            case AVOID_SPORTY_DRIVING:
                resId = R.string.avoid_sporty_driving_cause;
                break;
            case AVOID_SPORTY_DRIVING_ON_SLIPPERY_ROAD:
                resId = R.string.avoid_sporty_driving_on_splippery_road_cause;
                break;
            case GOOD_BEHAVIOR_ON_SLIPPERY_ROAD:
                resId = R.string.good_behavior_on_splippery_roads_cause;
                break;
            case AVOID_DRIVING_DURING_SLEEPY_HOURS:
                resId = R.string.avoid_driving_during_sleepy_hours_cause;
                break;
            case AVOID_DRIVING_WITH_WORN_TIRES:
                resId = R.string.avoid_driving_with_worn_tires_cause;
                break;
            case TAKING_A_BREAK_REDUCE_FATIGUE:
                resId = R.string.taking_a_break_reduce_fatigue_cause;
                break;
            case AVOID_DRIVING_WITHOUT_BREAK_DURING_SLEEPY_HOURS:
                resId = R.string.avoid_driving_without_break_during_sleepy_hours_cause;
                break;
            case UNKNOWN:
                throw new IllegalStateException();
            default:
                throw new NoWhenBranchMatchedException();
        }
        return resId;
    }

    /**
     * Unlike the text lookups, several types share one drawable here, so the icon groups types
     * instead of telling each one apart.
     */
    public final int categoryIcon(RecommendationType type) {
        // This starting value is replaced on every path that returns, because each remaining path
        // throws.
        int iconRes = R.drawable.ic_checkup_tires;

        Intrinsics.checkParameterIsNotNull(type, "type");

        // Five types fall through to the tire icon, three to the sleep icon, and trailing distance
        // alone gets the tires-and-weather icon; for example, TAKING_A_BREAK_REDUCE_FATIGUE
        // returns ic_checkup_sleep.
        switch (type) {
            case AVOID_SPORTY_DRIVING:
            case AVOID_SPORTY_DRIVING_ON_SLIPPERY_ROAD:
            case AVOID_DRIVING_TIRED:
            case AVOID_DRIVING_WITH_WORN_TIRES:
            case GOOD_BEHAVIOR_ON_SLIPPERY_ROAD:
                iconRes = R.drawable.ic_checkup_tires;
                break;
            case AVOID_DRIVING_DURING_SLEEPY_HOURS:
            case AVOID_DRIVING_WITHOUT_BREAK_DURING_SLEEPY_HOURS:
            case TAKING_A_BREAK_REDUCE_FATIGUE:
                iconRes = R.drawable.ic_checkup_sleep;
                break;
            case INCREASE_SAFETY_TRAILING_DISTANCE:
                iconRes = R.drawable.ic_checkup_tires_and_weather;
                break;
            // As in the text lookups, UNKNOWN and unlisted types throw, so the starting icon is
            // never returned for them.
            case UNKNOWN:
                throw new IllegalStateException();
            default:
                throw new NoWhenBranchMatchedException();
        }
        return iconRes;
    }
}

/*
 * Computes, once at construction from a User, whether another level can be reached, that level's
 * number, the points still needed and the percent progress from the current level's bonus
 * threshold to the next. The getters only return these stored values.
 */
package io.cytenix.core.progress;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.user.User;
import io.cytenix.driving.ExperienceLevel;

public final class LevelProgress {

    private final boolean canLevelUp;
    private final int nextLevel;
    private final int pointsToNext;
    private final float progressPercent;


    public LevelProgress(User user) {
        Intrinsics.checkParameterIsNotNull(user,
            "user");
        // Level 20 is the cap. At or above it, the next level stays the current one, points to
        // next is 0 and progress is fixed at 100.
        canLevelUp = user.getLevel() < 20;
        nextLevel = canLevelUp ?
                                   user.getLevel() + 1 :
                                   user.getLevel();
        pointsToNext = canLevelUp ?
                                   ExperienceLevel.levelBonus(nextLevel) - user.getPoints() :
                                   0;
        float percent;
        if (canLevelUp) {
            int nextBonus = ExperienceLevel.levelBonus(nextLevel);
            int currentBonus = ExperienceLevel.levelBonus(user.getLevel());
            // The float cast binds to the numerator before dividing, so the ratio is not
            // truncated. Example: current bonus 100, next bonus 300 and 250 points give (250 -
            // 100) / (300 - 100) * 100 = 75.
            percent = (float) (user.getPoints() - currentBonus) / (nextBonus - currentBonus) * 100;
        } else {
            percent = 100.0f;
        }
        progressPercent = percent;
    }

    public boolean getCanLevelUp() {
        return canLevelUp;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public int getPointsToNext() {
        return pointsToNext;
    }

    public float getProgressPercent() {
        return progressPercent;
    }
}

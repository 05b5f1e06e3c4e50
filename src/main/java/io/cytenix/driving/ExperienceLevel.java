package io.cytenix.driving;

import java.text.MessageFormat;

/**
 * Calculates the bonus for an experience level.
 */
public class ExperienceLevel {


    /**
     * Calculates the bonus for a level from 1 to 20
     * @param level level from 1 to 20
     * @return bonus
     */
    public static int levelBonus(int level)
    {
        // Worked values: level 1 gives 0, level 2 gives 1 + 100 = 101, and level 3 gives about
        // 252. Levels outside 1 to 20 throw.
        if(level<1 || level>20)
        {
            throw new IllegalArgumentException(MessageFormat.format("Level out of bounds 1-{0}: {1}",
                                               20,
                                               level));
        }
        // sum of the geometric series 100 * 1.515^k for k = 0 .. level - 2, plus one from level 2 on
        return (int) ((level > 1 ? 1.0 : 0.0) + (1.0 - Math.pow(1.515, level - 1)) * 100.0 / -0.5149999999999999);
    }
}

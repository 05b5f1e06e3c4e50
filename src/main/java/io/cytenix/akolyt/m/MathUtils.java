/*
 * Float math helpers; easeOutQuad gives 1-(1-t)², e.g. 0.5 → 0.75, and lerp yields min at t=0 and
 * max at t=1.
 */
package io.cytenix.akolyt.m;

public final class MathUtils {
    public static float clamp(float min, float value, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public static float easeOutQuad(float t) {
        return 1f - (float)Math.pow(1f - t, 2f);
    }

    public static float lerp(float t, float min, float max) {
        return min + (max - min) * t;
    }
}

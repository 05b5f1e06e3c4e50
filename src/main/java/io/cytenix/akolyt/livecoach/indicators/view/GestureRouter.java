/*
 * Maps a shift value to a single DragListener call by magnitude band. It passes the sign and, for
 * the small and medium bands, the position within the band.
 */
package io.cytenix.akolyt.livecoach.indicators.view;

final class GestureRouter {
    static void routeDrag(GearShiftController target, float shiftValue, float normalizedValue) {
        float absShift = Math.abs(shiftValue);
        // The sign is ±1; at 0 it is NaN, but 0 takes the release branch and never uses it.
        float sign = absShift / shiftValue;
        if (absShift <= 0.0F) {
            target.onRelease(Math.abs(normalizedValue) <= 0.0F);
        } else if (absShift < 0.25F) {
            target.onSmallDrag(sign, ratio(absShift, 0.0F, 0.25F));
        } else if (absShift <= 1.0F) {
            // Example: 0.625 gives (0.625 - 0.25) / 0.75 = 0.5.
            target.onMediumDrag(sign, ratio(absShift, 0.25F, 1.0F));
        } else if (absShift < 2.0F) {
            target.onLargeDrag(sign);
        } else if (absShift >= 2.0F) {
            target.onMaxDrag(sign);
        }
    }

    static float ratio(float ratio, float lowerBound, float upperBound) {
        return (ratio - lowerBound) / (upperBound - lowerBound);
    }

    interface DragListener {
        void onRelease(boolean notDown);

        void onSmallDrag(float sign, float gearRatioLimit);

        void onMediumDrag(float sign, float gearRatioLimit);

        void onLargeDrag(float sign);

        void onMaxDrag(float sign);
    }
}

/*
 * Looks up a value in table[row][column], with columns keyed by xSteps and rows by ySteps; both
 * step arrays must be ascending. Each input is bracketed by two neighbouring steps and
 * interpolated linearly along x, then along y. Inputs outside a grid take the edge value flat, and
 * no argument is checked.
 */
package io.cytenix.estimation2;

public class TableInterpolator {
    // Bilinear interpolation in table over the x and y step grids, clamped to the grid edges
    public static float interpolate(float[] xSteps, float[] ySteps, float[][] table, float x, float y) throws IllegalArgumentException {
        int lastX = -1;
        int beforeX = -1;
        // The search finds the first step strictly greater than x, so an x equal to a step uses
        // that step as its lower bracket.
        for (int i = 0; i < xSteps.length; i++) {
            if (xSteps[i] > x) {
                lastX = i;
                beforeX = i - 1;
                break;
            }
        }
        // Below the first step both indices become 0, and at or above the last step both become
        // the last index. With xSteps {0, 10}, x = -3 uses column 0 and x = 12 uses column 1.
        if (beforeX == -1 && lastX == 0) {
            lastX = 0;
            beforeX = 0;
        } else if (lastX == -1) {
            lastX = xSteps.length - 1;
            beforeX = xSteps.length - 1;
        }
        int lastY = -1;
        int beforeY = -1;
        for (int i2 = 0; i2 < ySteps.length; i2++) {
            if (ySteps[i2] > y) {
                lastY = i2;
                beforeY = i2 - 1;
                break;
            }
        }
        if (beforeY == -1 && lastY == 0) {
            lastY = 0;
            beforeY = 0;
        } else if (lastY == -1) {
            lastY = ySteps.length - 1;
            beforeY = ySteps.length - 1;
        }
        float lowerRow;
        float upperRow;
        // Equal brackets mean x was clamped, so the column value is taken directly instead of
        // dividing by zero.
        if (xSteps[lastX] != xSteps[beforeX]) {
            float lowerSlope = (table[beforeY][lastX] - table[beforeY][beforeX]) / (xSteps[lastX] - xSteps[beforeX]);
            float upperSlope = (table[lastY][lastX] - table[lastY][beforeX]) / (xSteps[lastX] - xSteps[beforeX]);
            lowerRow = lowerSlope * (x - xSteps[beforeX]) + table[beforeY][beforeX];
            upperRow = upperSlope * (x - xSteps[beforeX]) + table[lastY][beforeX];
        } else {
            lowerRow = table[beforeY][beforeX];
            upperRow = table[lastY][beforeX];
        }
        if (ySteps[lastY] != ySteps[beforeY]) {
            // With lowerRow 2, upperRow 4, ySteps 0 and 10, and y = 5, the result is 2 + 2 / 10 ×
            // 5 = 3.
            return lowerRow + (upperRow - lowerRow) / (ySteps[lastY] - ySteps[beforeY]) * (y - ySteps[beforeY]);
        }
        return lowerRow;
    }
}

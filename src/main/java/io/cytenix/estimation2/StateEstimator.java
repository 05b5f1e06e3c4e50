/*
 * Turns a speed reading and a slope reading into two outputs in [-1, 1] by table lookup, with the
 * table row chosen by fuzzySpeed. It then reshapes the pair so its length never exceeds 1. Each
 * update overwrites both outputs, and until the first call the getters return 0.
 */
package io.cytenix.estimation2;

public class StateEstimator {
    private static float absolute(float f) {
        return Math.abs(f);
    }

    private static float arctangent(float f) {
        return (float) Math.atan((double) f);
    }

    private static float cosine(float f) {
        return (float) Math.cos((double) f);
    }

    private static float sine(float f) {
        return (float) Math.sin((double) f);
    }

    private float outputX = 0.0f;
    private float outputY = 0.0f;

    private float[] rowGrid = {0.0f, 50.0f, 150.0f};

    private float[] xGrid = {-0.4f, -0.02f, 0.02f, 0.4f};
    /**
     * Every row maps -0.4 and below to -1, -0.02 to 0.02 to 0, and 0.4 and above to 1, so
     * fuzzySpeed does not change the result; gpsSpeed 0.21 gives 0.19 / 0.38 = 0.5.
     */
    private float[][] xTable = {new float[]{-1.0f, 0.0f, 0.0f, 1.0f}, new float[]{-1.0f, 0.0f, 0.0f, 1.0f}, new float[]{-1.0f, 0.0f, 0.0f, 1.0f}};

    private float[] yGrid = {-0.45f, -0.08f, 0.08f, 0.45f};
    private float[][] yTable = {new float[]{-1.0f, 0.0f, 0.0f, 1.0f}, new float[]{-1.0f, 0.0f, 0.0f, 1.0f}, new float[]{-1.0f, 0.0f, 0.0f, 1.0f}};

    public StateEstimator() {
        this.outputY = 0.0f;
        this.outputX = 0.0f;
    }

    public float getOutputX() {
        return this.outputX;
    }

    public float getOutputY() {
        return this.outputY;
    }

    public void update(float fuzzySpeed, float calculatedSlope, float gpsSpeed) {
        float inputX = TableInterpolator.interpolate(this.xGrid, this.rowGrid, this.xTable, gpsSpeed, fuzzySpeed);
        float inputY = TableInterpolator.interpolate(this.yGrid, this.rowGrid, this.yTable, calculatedSlope, fuzzySpeed);

        inputX = Math.min(1.0f, Math.max(-1.0f, inputX));
        inputY = Math.min(1.0f, Math.max(-1.0f, inputY));

        // Dividing 0 by 0 below would give NaN, so the zero pair is returned directly.
        if (inputX == 0.0f && inputY == 0.0f) {
            this.outputX = inputX;
            this.outputY = inputY;
            return;
        }

        // The outputs become x·|x| / √(x²+y²) and y·|y| / √(x²+y²). With x = y = 1, both are about
        // 0.707. When inputY is 0, the division gives infinity and the azimuth becomes π/2, so
        // outputX keeps inputX and outputY stays 0.
        float azimuth = arctangent(absolute(inputX / inputY));
        this.outputX = inputX * sine(azimuth);
        this.outputY = inputY * cosine(azimuth);
    }
}

/*
 * Immutable three-component float vector whose Euclidean length is computed once in the
 * constructor and cached. equals and hashCode compare components through Float.compare and
 * Float.hashCode, so NaN equals NaN and 0.0 differs from -0.0. isZero uses == instead, so it
 * treats -0.0 as zero.
 */
package io.cytenix.core.telemetry2;

public final class Vector3 {
    private final float x;
    private final float y;
    private final float z;
    private final float length;


    public Vector3(float x, float y, float z) {

        this.x = x;
        this.y = y;
        this.z = z;

        // Length is sqrt(x*x + y*y + z*z) over floats; for example, (3, 4, 0) gives 5. Because
        // length is derived from the components, it is left out of equals and hashCode.
        this.length =
                (float) Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public float getLength() {
        return length;
    }

    /** True when all three components are 0 (DrivingAnalyzer treats such a mount vector as absent). */
    public boolean isZero() {
        return x == 0f && y == 0f && z == 0f;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Vector3) {
                Vector3 vector3 = (Vector3) o;
                return Float.compare(x, vector3.x) == 0 &&
                       Float.compare(y, vector3.y) == 0 &&
                       Float.compare(z, vector3.z) == 0;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return (Float.hashCode(x) * 31 +
                Float.hashCode(y)) * 31 +
               Float.hashCode(z);
    }

    @Override
    public String toString() {
        return "Vector3(x=" +
               x +
               ", y=" +
               y +
               ", z=" +
               z +
               ")";
    }
}

/*
 * Mutable two-component double vector. The instance methods change the receiver in place and
 * return nothing, so a caller must copy first to keep an old value.
 */
package io.cytenix.estimation2;

class Vector2D {
    double y;
    double x;

    Vector2D() {
        this.y = 0.0d;
        this.x = 0.0d;
    }

    Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    double getX() {
        return this.x;
    }

    double getY() {
        return this.y;
    }

    /**
     * Only the components are copied, so later changes to other do not affect this vector.
     */
    void copyFrom(Vector2D other) {
        this.x = other.x;
        this.y = other.y;
    }

    @Override
    public String toString() {
        return "Vector2D(" + this.x + ", " + this.y + ")";
    }

    double length() {
        return Math.sqrt((this.x * this.x) + (this.y * this.y));
    }

    /**
     * A zero-length vector is left unchanged rather than divided into NaN.
     */
    void normalize() {
        double len = length();
        if (!(len == 0.0d)) {
            this.x /= len;
            this.y /= len;
        }
    }

    void add(Vector2D other) {
        this.x += other.x;
        this.y += other.y;
    }

    void subtract(Vector2D other) {
        this.x -= other.x;
        this.y -= other.y;
    }

    void scale(double coef) {
        this.x *= coef;
        this.y *= coef;
    }

    /**
     * The argument itself is flipped in place and the same object is returned, not a new vector.
     */
    static Vector2D negate(Vector2D v) {
        v.x = -v.x;
        v.y = -v.y;
        return v;
    }

    double distanceTo(Vector2D other) {
        double dx = other.x - this.x;
        double dy = other.y - this.y;
        return Math.sqrt((dx * dx) + (dy * dy));
    }
}

/*
 * Immutable pair of float x and y values as public fields.
 */
package io.cytenix.akolyt.bus.model;

public class Point2 {
    public final float x;
    public final float y;


    public Point2(final float x, final float y) {
        super();
        this.x = x;
        this.y = y;
    }

}

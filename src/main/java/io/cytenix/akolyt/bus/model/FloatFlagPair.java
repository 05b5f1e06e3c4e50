/*
 * Immutable pair of a boxed Float, which may be null, and a boolean, both public fields.
 */
package io.cytenix.akolyt.bus.model;

public class FloatFlagPair {
    public final Float value;
    public final boolean flag;


    public FloatFlagPair(final Float value, final boolean flag) {
        super();
        this.value = value;
        this.flag = flag;
    }

}

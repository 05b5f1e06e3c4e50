/*
 * Immutable holder for one boolean, exposed as a public field.
 */
package io.cytenix.akolyt.bus.model;

public class FlagHolder {
    public final boolean enabled;


    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

}

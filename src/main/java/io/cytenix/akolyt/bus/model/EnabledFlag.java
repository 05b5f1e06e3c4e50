/*
 * Immutable holder for one boolean, set at construction and read through getEnabled.
 */
package io.cytenix.akolyt.bus.model;

public class EnabledFlag {
    private final boolean enabled;


    public EnabledFlag(final boolean enabled) {
        this.enabled = enabled;
    }


    public boolean getEnabled() {
        return this.enabled;
    }

}

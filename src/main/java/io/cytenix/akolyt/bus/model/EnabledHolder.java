/*
 * Immutable holder for one boolean, exposed as a public field.
 */
package io.cytenix.akolyt.bus.model;

public class EnabledHolder {

    public final boolean enabled;


    public EnabledHolder(final boolean enabled) {
        super();
        this.enabled = enabled;
    }

}

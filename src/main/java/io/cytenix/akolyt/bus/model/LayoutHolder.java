/*
 * Holds one AndroidX CoordinatorLayout reference in a public final field, fixed at construction.
 */
package io.cytenix.akolyt.bus.model;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class LayoutHolder {

    public final CoordinatorLayout layout;


    public LayoutHolder(final CoordinatorLayout layout) {
        super();
        this.layout = layout;
    }

}

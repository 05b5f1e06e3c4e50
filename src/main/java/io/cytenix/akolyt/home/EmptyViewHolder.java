/*
 * Row holder for entries that need no binding: bind ignores the item and sets no click listener,
 * so taps on this row emit nothing.
 */
package io.cytenix.akolyt.home;

import android.view.View;

public final class EmptyViewHolder extends HomeItemViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(HomeItem homeItem) {
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}

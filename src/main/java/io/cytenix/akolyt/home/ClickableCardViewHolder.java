/*
 * Generic clickable row: bind sets a listener on the whole item view that pushes the bound item
 * into its own click subject through onNext.
 */
package io.cytenix.akolyt.home;

import android.view.View;

public final class ClickableCardViewHolder extends HomeItemViewHolder {
    public ClickableCardViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(HomeItem item) {
        // Each bind replaces the previous listener, so a recycled view reports only the item it
        // was last bound to.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                item.getClickSubject().onNext(item);
            }
        });
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}

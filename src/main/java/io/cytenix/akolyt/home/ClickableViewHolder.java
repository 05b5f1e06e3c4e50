/*
 * Generic clickable row: bind attaches one click listener to the root item view, and on each tap
 * the listener calls onNext on the bound item's click subject with the item itself.
 */
package io.cytenix.akolyt.home;

import android.view.View;

public final class ClickableViewHolder extends HomeItemViewHolder {
    public ClickableViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(HomeItem item) {
        // The listener is installed on every bind instead of in the constructor because it must
        // capture the item currently shown.
        this.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        item.getClickSubject().onNext(item);
                    }
                }
        );
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}

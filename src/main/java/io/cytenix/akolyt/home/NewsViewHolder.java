/*
 * Binds a news card by only attaching a click listener to the whole item view. The listener pushes
 * the bound item into its click subject, and no item data is written to the views here.
 */
package io.cytenix.akolyt.home;

import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NewsViewHolder extends HomeItemViewHolder {
    public static final NewsViewHolder.Companion Companion = new NewsViewHolder.Companion((DefaultConstructorMarker) null);

    @Override
    public void bind(HomeItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The cast throws ClassCastException if the adapter hands this holder any other HomeItem
        // subtype.
        NewsItem news = (NewsItem) item;
        View.OnClickListener clickListener = (View.OnClickListener) (new NewsClickListener(item));
        this.itemView.setOnClickListener(clickListener);
    }

    public NewsViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();

        }

    }
}

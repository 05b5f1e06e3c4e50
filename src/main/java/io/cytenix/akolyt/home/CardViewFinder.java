/*
 * Zero-argument Kotlin function that finds the R.id.card CardView inside the captured item view.
 * MaintenanceViewHolder wraps it in LazyKt.lazy, so invoke runs once, on first access.
 */
package io.cytenix.akolyt.home;

import android.view.View;

import androidx.cardview.widget.CardView;

import io.cytenix.akolyt.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CardViewFinder extends Lambda implements Function0 {
    CardViewFinder(View view) {
        super(0);
        this.itemView = view;
    }

    final View itemView;

    public final CardView findCardView() {
        return (CardView)this.itemView.findViewById(R.id.card);
    }

    @Override
    public Object invoke() {
        return this.findCardView();
    }
}

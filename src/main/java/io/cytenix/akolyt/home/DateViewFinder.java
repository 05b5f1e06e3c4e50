/*
 * Kotlin function of arity 0 that returns the R.id.date TextView from the captured item view.
 * LastTripViewHolder passes it to LazyKt.lazy, which calls invoke on first use and caches the
 * view.
 */
package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DateViewFinder extends Lambda implements Function0 {
    DateViewFinder(View view) {
        super(0);
        this.itemView = view;
    }

    final View itemView;

    public final TextView findDateView() {
        return (TextView)this.itemView.findViewById(R.id.date);
    }

    @Override
    public Object invoke() {
        return this.findDateView();
    }
}

/*
 * Looks up the R.id.efficiency TextView in the captured item view when invoked. LastTripViewHolder
 * feeds it to LazyKt.lazy, so the lookup happens once, on first access, and is then cached.
 */
package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EfficiencyViewFinder extends Lambda implements Function0 {
    EfficiencyViewFinder(View view) {
        super(0);
        this.itemView = view;
    }

    final View itemView;

    public final TextView findEfficiencyView() {
        return (TextView)this.itemView.findViewById(R.id.efficiency);
    }

    @Override
    public Object invoke() {
        return this.findEfficiencyView();
    }
}

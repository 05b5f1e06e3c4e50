/*
 * Zero-argument function used as the lazy initializer for a locked row's value view. Invoking it
 * finds stat_value in the captured item view on first use.
 */
package io.cytenix.akolyt.trip.statistics;

import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LockedValueFinder extends Lambda implements Function0 {
    final View itemView;

    @Override
    public Object invoke() {
        return this.findValueView();
    }

    public final TextView findValueView() {
        return (TextView) this.itemView.findViewById(R.id.stat_value);
    }

    LockedValueFinder(View view) {
        super(0);
        this.itemView = view;
    }
}

/*
 * Supplies the breakdown-number TextView on demand: invoke looks up R.id.breakdown_number in the
 * item view captured at construction.
 */
package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.R;

final class BreakdownNumberLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    final View itemView;

    BreakdownNumberLookup(View view) {
        super(0);
        this.itemView = view;
    }

    public final TextView invoke() {
        return (TextView) this.itemView.findViewById(R.id.breakdown_number);
    }
}

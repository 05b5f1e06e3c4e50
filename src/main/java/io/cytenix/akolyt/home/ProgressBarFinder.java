/*
 * Zero-arity lambda that fetches the R.id.maintenance_progress ProgressBar from the captured item
 * view. The lazy field in MaintenanceViewHolder calls it on first access, and if the view is
 * missing, findViewById returns null, which the null check in bind catches.
 */
package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.ProgressBar;

import io.cytenix.akolyt.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ProgressBarFinder extends Lambda implements Function0 {
    ProgressBarFinder(View view) {
        super(0);
        this.itemView = view;
    }

    final View itemView;

    public final ProgressBar findProgressBar() {
        return (ProgressBar)this.itemView.findViewById(R.id.maintenance_progress);
    }

    @Override
    public Object invoke() {
        return this.findProgressBar();
    }
}

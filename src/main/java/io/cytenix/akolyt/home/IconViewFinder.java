/*
 * Finds the R.id.icon ImageView in the captured item view each time invoke runs.
 * MaintenanceViewHolder wraps it in LazyKt.lazy, which limits that to one call per holder.
 */
package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.ImageView;

import io.cytenix.akolyt.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class IconViewFinder extends Lambda implements Function0 {
    IconViewFinder(View view) {
        super(0);
        this.itemView = view;
    }

    final View itemView;

    public final ImageView findIconView() {
        return (ImageView)this.itemView.findViewById(R.id.icon);
    }

    @Override
    public Object invoke() {
        return this.findIconView();
    }
}

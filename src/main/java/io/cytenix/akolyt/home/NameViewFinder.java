/*
 * Returns the R.id.maintenance_name TextView from the captured item view. As the initializer of a
 * LazyKt.lazy in MaintenanceViewHolder, its invoke runs only on the first getter call.
 */
package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NameViewFinder extends Lambda implements Function0 {
    NameViewFinder(View view) {
        super(0);
        this.itemView = view;
    }

    final View itemView;

    public final TextView findNameView() {
        return (TextView)this.itemView.findViewById(R.id.maintenance_name);
    }

    @Override
    public Object invoke() {
        return this.findNameView();
    }
}

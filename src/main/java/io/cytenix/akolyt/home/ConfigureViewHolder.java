/*
 * Binds the configure card. The constructor fetches the R.id.configure button once, and bind
 * attaches one shared listener, so tapping either the whole card or that button pushes the bound
 * item into its click subject.
 */
package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.Button;

import io.cytenix.akolyt.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigureViewHolder extends HomeItemViewHolder {
    public static final ConfigureViewHolder.Companion Companion = new ConfigureViewHolder.Companion((DefaultConstructorMarker) null);

    private final Button configureButton;

    @Override
    public void bind(HomeItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // One listener instance serves both views. Rebinding a recycled holder replaces the
        // previous listener, so no stale item stays attached.
        View.OnClickListener clickListener = (View.OnClickListener) (new ConfigureClickListener(item));
        this.itemView.setOnClickListener(clickListener);
        this.configureButton.setOnClickListener(clickListener);
    }

    public ConfigureViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View configureView = itemView.findViewById(R.id.configure);
        // Fails here, at construction, if the layout has no R.id.configure view, rather than later
        // at the first bind.
        Intrinsics.checkExpressionValueIsNotNull(configureView, "itemView.findViewById(R.id.configure)");
        this.configureButton = (Button) configureView;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();

        }
    }
}

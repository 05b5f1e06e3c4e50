/*
 * Renders a LastTripItem. The date and efficiency TextViews are looked up lazily through finder
 * lambdas and cached per holder. Bind writes the formatted date and the rounded efficiency text
 * tinted by a threshold colour, then attaches a click listener that forwards the item.
 */
package io.cytenix.akolyt.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.DateFormatter;
import io.cytenix.akolyt.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class LastTripViewHolder extends HomeItemViewHolder {

    /**
     * Property references in the same order the getters read them: index 0 for dateView, index 1
     * for efficiencyTextView.
     */
    static final KProperty[] $$delegatedProperties = {
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LastTripViewHolder.class), "dateView", "getDateView()Landroid/widget/TextView;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LastTripViewHolder.class), "efficiencyTextView", "getEfficiencyTextView()Landroid/widget/TextView;"))
    };

    public static final LastTripViewHolder.Companion Companion = new LastTripViewHolder.Companion((DefaultConstructorMarker) null);

    /**
     * Field initializers run after super(view) returns, so the finder captures itemView as it
     * stands then. The lookup itself waits until the first getter call.
     */
    private final Lazy dateView = LazyKt.lazy(new DateViewFinder(itemView));


    private final Lazy efficiencyTextView = LazyKt.lazy(new EfficiencyViewFinder(itemView));

    private final int colorForEfficiency(float efficiency) {
        // Below 10 gives red, 10 up to just under 50 gives orange, and 50 or above gives green;
        // for example, 9.9 is red, 10 is orange and 50 is green. NaN fails both tests and lands on
        // green.
        return efficiency < 10 ? R.color.red : (efficiency < 50 ? R.color.orange : R.color.green);
    }

    private final TextView getDateView() {
        Lazy lazy = this.dateView;
        KProperty property = $$delegatedProperties[0];
        return (TextView)lazy.getValue();
    }

    private final TextView getEfficiencyTextView() {
        Lazy lazy = this.efficiencyTextView;
        KProperty property = $$delegatedProperties[1];
        return (TextView)lazy.getValue();
    }

    @Override
    public void bind(HomeItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        LastTripItem lastTrip = (LastTripItem) item;
        Context context = itemView.getContext();
        getDateView().setText(new DateFormatter(context.getResources()).format(lastTrip.getDate(), 3, 3));
        int color = context.getResources().getColor(this.colorForEfficiency(lastTrip.getEfficiency()));
        // Math.round can push the text past a threshold the colour did not cross: 49.5 displays as
        // 50 but stays orange.
        getEfficiencyTextView().setText(context.getString(R.string.home_last_trip_efficiency, Math.round(lastTrip.getEfficiency())));
        getEfficiencyTextView().setTextColor(color);
        itemView.setOnClickListener(new LastTripClickListener(item));
    }

    public LastTripViewHolder(View view) {
        super(view);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();

        }
    }
}

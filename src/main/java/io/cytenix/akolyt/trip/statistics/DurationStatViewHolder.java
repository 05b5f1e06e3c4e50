/*
 * Shows a DurationStatItem in two text views. The item's duration and the community value both go
 * through the same duration format resource. The community result is then placed inside the shared
 * community wrapper, so that text is formatted twice. The value view is found lazily through
 * DurationValueFinder on first bind, while the community view is looked up in the constructor.
 * View type 1 is exposed statically and through the companion for DurationStatItem to report.
 */
package io.cytenix.akolyt.trip.statistics;

import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

// View holder for [DurationStatItem].
public final class DurationStatViewHolder extends StatItemViewHolder {
    static final KProperty[] delegateProperties;
    public static final DurationStatViewHolder.Companion Companion = new DurationStatViewHolder.Companion(null);
    /**
     * Must stay distinct from 0, 2 and 3, the other stat holders' types.
     */
    private static int viewType = 1;

    private final Lazy<TextView> valueViewDelegate;
    private final TextView communityValueView;

    public DurationStatViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");

        this.valueViewDelegate = LazyKt.lazy(new DurationValueFinder(itemView));
        // Eager lookup. A missing id leaves null, which bind rejects with its not-null check.
        this.communityValueView = (TextView) itemView.findViewById(R.id.stat_community_value);
    }

    public static final int getViewType() {
        return viewType;
    }

    // StatItemViewHolder implementation ---------------------------------------------------------
    @Override
    public void bind(TripStatItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");

        // Throws ClassCastException for any other item type.
        DurationStatItem durationItem = (DurationStatItem) item;
        this.bindCommon(item);
        TextView valueView = this.getValueView();
        Intrinsics.checkExpressionValueIsNotNull(valueView, "valueView");
        View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        // The raw int goes in as the format argument, so a duration of 45 passes 45. The resource
        // decides the unit and layout.
        String durationValue = itemView.getResources().getString(R.string.trip_details_stats_duration_value, durationItem.getDuration());
        valueView.setText((CharSequence) durationValue);
        // community value
        View itemView2 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView2, "itemView");
        String communityDurationValue =
                itemView2.getResources().getString(R.string.trip_details_stats_duration_value, item.getCommunityValue());
        TextView communityValueView = this.communityValueView;
        Intrinsics.checkExpressionValueIsNotNull(communityValueView, "communityValue");
        View itemView3 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView3, "itemView");
        communityValueView.setText((CharSequence) itemView3
                .getResources()
                .getString(R.string.trip_details_stats_community_stat_value_no_unit, communityDurationValue));
    }
    // ---------------------------------------------------------------------------------------------

    private TextView getValueView() {
        Lazy delegate = this.valueViewDelegate;
        KProperty property = delegateProperties[0];
        return (TextView) delegate.getValue();
    }

    static {
        // Built once at class load: a one-element array referencing this class's "valueView"
        // property and its getter signature.
        delegateProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DurationStatViewHolder.class), "valueView", "getValueView()Landroid/widget/TextView;"))};
    }

    public static final class Companion {
        private Companion() {
        }

        public final int getViewType() {
            return DurationStatViewHolder.getViewType();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

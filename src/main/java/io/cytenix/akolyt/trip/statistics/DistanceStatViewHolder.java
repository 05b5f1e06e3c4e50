/*
 * Renders a DistanceStatItem into two text views, using one DistanceFormatter kept per holder. The
 * item's distance is read as meters and the community value as kilometers, and both are formatted
 * with kilometers as the output unit. The formatted community text is then wrapped in the shared
 * no-unit community string. The value view resolves lazily through DistanceValueFinder, while the
 * community view is found in the constructor. View type 0 is exposed statically and through the
 * companion so DistanceStatItem reports the matching type.
 */
package io.cytenix.akolyt.trip.statistics;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.DistanceFormatter;
import io.cytenix.akolyt.DistanceUnit;
import io.cytenix.akolyt.OutputDistanceUnit;
import io.cytenix.akolyt.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

// View holder for [DistanceStatItem].
public final class DistanceStatViewHolder extends StatItemViewHolder {
    static final KProperty[] delegateProperties;
    public static final DistanceStatViewHolder.Companion Companion = new DistanceStatViewHolder.Companion(null);
    /**
     * Must not clash with 1, 2 or 3, which the duration, count and locked holders use.
     */
    private static final int viewType = 0;

    /**
     * One formatter per holder, reused on every bind as rows are recycled.
     */
    private final DistanceFormatter formatter = new DistanceFormatter();
    private final Lazy<TextView> valueViewDelegate;
    private final TextView communityValueView;

    public DistanceStatViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");

        this.valueViewDelegate = LazyKt.lazy(new DistanceValueFinder(itemView));
        // Found once. A layout without this id leaves null here, and bind then fails its not-null
        // check.
        this.communityValueView = (TextView) itemView.findViewById(R.id.stat_community_value);
    }

    public static final int getViewType() {
        return viewType;
    }

    // StatItemViewHolder implementation ---------------------------------------------------------
    @Override
    public void bind(TripStatItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");

        // Throws ClassCastException if any other item type arrives here.
        DistanceStatItem distanceItem = (DistanceStatItem) item;
        this.bindCommon(item);
        DistanceFormatter formatter = this.formatter;
        float distance = distanceItem.getDistance();
        // Input unit for the item's own value: a stored 2500 is passed as 2500 meters, with
        // kilometers requested as output.
        DistanceUnit distanceUnit = DistanceUnit.METERS;
        OutputDistanceUnit outputDistanceUnit = OutputDistanceUnit.KILOMETERS;
        View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        Resources resources = itemView.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "itemView.resources");
        String distanceText = formatter.formatDistance(distance, distanceUnit, outputDistanceUnit, resources, true);
        DistanceFormatter formatter2 = this.formatter;
        // The int community value widens to float. Unlike the item distance, it is read as
        // kilometers, so 3 means three kilometers.
        float distance2 = item.getCommunityValue();
        DistanceUnit distanceUnit2 = DistanceUnit.KILOMETERS;
        OutputDistanceUnit outputDistanceUnit2 = OutputDistanceUnit.KILOMETERS;
        View itemView2 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView2, "itemView");
        Resources resources2 = itemView2.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources2, "itemView.resources");
        String distanceText2 = formatter2.formatDistance(distance2, distanceUnit2, outputDistanceUnit2, resources2, true);
        TextView valueView = this.getValueView();
        Intrinsics.checkExpressionValueIsNotNull(valueView, "valueView");
        valueView.setText((CharSequence) distanceText);
        TextView communityValueView = this.communityValueView;
        Intrinsics.checkExpressionValueIsNotNull(communityValueView, "communityValue");
        View itemView3 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView3, "itemView");
        Resources resources3 = itemView3.getResources();
        // The formatted community distance is the only argument of the no-unit wrapper. The count
        // and duration holders use the same wrapper.
        communityValueView.setText((CharSequence) resources3.getString(R.string.trip_details_stats_community_stat_value_no_unit, distanceText2));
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
        delegateProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DistanceStatViewHolder.class), "valueView", "getValueView()Landroid/widget/TextView;"))};
    }

    public static final class Companion {
        private Companion() {
        }

        public final int getViewType() {
            return DistanceStatViewHolder.getViewType();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

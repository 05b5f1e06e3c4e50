/*
 * Binds a CountStatItem into a list row. The count is shown as plain digits in the stat_value
 * view, and the community value is set into a shared format string in the stat_community_value
 * view. The value view is found lazily through CountValueFinder on first access and then cached.
 * The community view is looked up once in the constructor. View type 2 is exposed both statically
 * and through the companion, so CountStatItem reports the same number the adapter uses to choose
 * this holder.
 */
package io.cytenix.akolyt.trip.statistics;

import android.content.res.Resources;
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

// View holder for [CountStatItem].
public final class CountStatViewHolder extends StatItemViewHolder {
    static final KProperty[] delegateProperties;
    public static final CountStatViewHolder.Companion Companion = new CountStatViewHolder.Companion(null);
    /**
     * Must differ from the other stat holders' types (0, 1 and 3), because the item's view type
     * decides which holder the adapter asks for.
     */
    private static int viewType = 2;

    private final Lazy<TextView> valueViewDelegate;
    private final TextView communityValueView;

    public CountStatViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");

        this.valueViewDelegate = LazyKt.lazy(new CountValueFinder(itemView));
        // Eager lookup. If the layout lacks this id the field stays null, and bind then throws at
        // its not-null check.
        this.communityValueView = (TextView) itemView.findViewById(R.id.stat_community_value);
    }

    public static final int getViewType() {
        return viewType;
    }

    // StatItemViewHolder implementation ---------------------------------------------------------
    @Override
    public void bind(TripStatItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");

        // Throws ClassCastException for any other item type, so each item's reported view type
        // must lead to this holder.
        CountStatItem countItem = (CountStatItem) item;
        this.bindCommon(item);
        TextView valueView = this.getValueView();
        Intrinsics.checkExpressionValueIsNotNull(valueView, "valueView");
        // A count of 7 is shown as "7", with no unit or grouping.
        valueView.setText((CharSequence) String.valueOf(countItem.getCount()));
        TextView communityValueView = this.communityValueView;
        Intrinsics.checkExpressionValueIsNotNull(communityValueView, "communityValue");
        View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        Resources resources = itemView.getResources();
        // The community value becomes digits first, so 12 becomes "12". That string is the only
        // argument of the no-unit community format resource.
        String value = String.valueOf(item.getCommunityValue());
        communityValueView.setText((CharSequence) resources.getString(R.string.trip_details_stats_community_stat_value_no_unit, value));
    }
    // ---------------------------------------------------------------------------------------------

    private TextView getValueView() {
        Lazy delegate = this.valueViewDelegate;
        KProperty property = delegateProperties[0];
        return (TextView) delegate.getValue();
    }

    static {
        // Built once at class load: a one-element array holding a reference to this class's
        // "valueView" property and its getter signature.
        delegateProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CountStatViewHolder.class), "valueView", "getValueView()Landroid/widget/TextView;"))};
    }

    public static final class Companion {
        private Companion() {
        }

        public final int getViewType() {
            return CountStatViewHolder.getViewType();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

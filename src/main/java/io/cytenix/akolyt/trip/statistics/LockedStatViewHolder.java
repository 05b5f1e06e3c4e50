/*
 * Renders a LockedStatItem, which has no number to show. After the shared base binding, the
 * stat_value view receives a fixed locked text from resources. Unlike the other stat holders, it
 * keeps no community value view. The value view is found lazily through LockedValueFinder. View
 * type 3 is exposed statically and through the companion so the locked item reports it.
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

// View holder for [LockedStatItem].
public final class LockedStatViewHolder extends StatItemViewHolder {
    static final KProperty[] delegateProperties;
    public static final LockedStatViewHolder.Companion Companion = new LockedStatViewHolder.Companion(null);
    /**
     * Distinct from 0, 1 and 2, which the distance, duration and count holders use.
     */
    private static int viewType = 3;

    private final Lazy<TextView> valueViewDelegate;

    public LockedStatViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");

        this.valueViewDelegate = LazyKt.lazy(new LockedValueFinder(itemView));
    }

    public static final int getViewType() {
        return viewType;
    }

    // StatItemViewHolder implementation ---------------------------------------------------------
    @Override
    public void bind(TripStatItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");

        // Throws ClassCastException if the item is not a LockedStatItem.
        LockedStatItem lockedItem = (LockedStatItem) item;
        this.bindCommon(item);
        // setText with a resource id resolves the string itself. The same text is set for every
        // locked item.
        this.getValueView().setText(R.string.trip_details_statistics_locked_item);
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
        delegateProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LockedStatViewHolder.class), "valueView", "getValueView()Landroid/widget/TextView;"))};
    }

    public static final class Companion {
        private Companion() {
        }

        public final int getViewType() {
            return LockedStatViewHolder.getViewType();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

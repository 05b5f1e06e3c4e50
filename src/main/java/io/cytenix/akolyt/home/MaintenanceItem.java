/*
 * Home-grid entry for one maintenance operation: a required ServiceItem type plus a wear
 * percentage, with a constant layout, span 1 and a sort order of 4 exposed through the overridden
 * getters.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.R;

import io.cytenix.core.car.ServiceItem;

import kotlin.jvm.internal.Intrinsics;

public final class MaintenanceItem extends HomeItem {

    private final ServiceItem type;

    private final double wearPercent;

    public final ServiceItem getType() {
        return this.type;
    }

    public final double getWearPercent() {
        return this.wearPercent;
    }

    public MaintenanceItem(ServiceItem type, double wearPercent) {
        super(null);
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.type = type;
        this.wearPercent = wearPercent;
    }

    private final int layoutResId;
    private final int spanSize;
    private final int columnSpan;

    @Override
    public int getLayoutId() {
        return this.layoutResId;
    }

    @Override
    public int getSpanSize() {
        return this.spanSize;
    }

    @Override
    public int getSortOrder() {
        return this.columnSpan;
    }

    {
        // This instance initializer runs after super(null) and before the constructor body, so
        // these final fields are set before the type and wear are stored.
        layoutResId = R.layout.item_home_maintenance;
        spanSize = 1;
        columnSpan = 4;
    }
}

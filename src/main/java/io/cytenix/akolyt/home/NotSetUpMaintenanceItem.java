/*
 * Data-free home-grid entry that only supplies the not-set-up maintenance layout, span 1 and sort
 * order 4, the same span and order as MaintenanceItem, all fixed in its constructor.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.R;

public final class NotSetUpMaintenanceItem extends HomeItem {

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

    public NotSetUpMaintenanceItem() {
        super(null);
        layoutResId = R.layout.item_home_maintenance_not_set_up;
        spanSize = 1;
        columnSpan = 4;
    }
}

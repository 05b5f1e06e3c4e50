/*
 * Stateless home-list entry for the no-maintenance card. It returns span size 1 and sort order 4,
 * the same sort value as DiagnosticItem.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.R;

public final class NoMaintenanceItem extends HomeItem {

    private final int layoutRes = R.layout.item_home_no_maintenance;
    private final int viewType = 1;
    private final int spanSize = 4;

    public NoMaintenanceItem() {
        super(null);
    }

    @Override
    public int getLayoutId() {
        return layoutRes;
    }

    @Override
    public int getSpanSize() {
        return viewType;
    }

    @Override
    public int getSortOrder() {
        return spanSize;
    }
}

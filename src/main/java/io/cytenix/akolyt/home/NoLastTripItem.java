/*
 * Stateless home-list entry for the no-last-trip card. It fixes the layout resource, returns span
 * size 1 and returns sort order 2.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.R;

public final class NoLastTripItem extends HomeItem {

    private final int layoutRes = R.layout.item_home_no_last_trip;
    private final int viewType = 1;
    private final int spanSize = 2;

    public NoLastTripItem() {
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

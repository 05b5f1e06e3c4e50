/*
 * Stateless home-list entry that uses the no-location car layout. Like CarMapItem, it returns span
 * size 1 and sort order 5, but it carries no coordinates.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.R;

public final class NoLocationCarItem extends HomeItem {

    private final int layoutRes = R.layout.item_home_car_no_location;
    private final int viewType = 1;
    private final int spanSize = 5;

    public NoLocationCarItem() {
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

/*
 * Stateless home-list entry that uses the location-disabled car layout. It returns span size 1 and
 * the same sort order value, 5, as CarMapItem and NoLocationCarItem.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.R;

public final class LocationDisabledCarItem extends HomeItem {

    private final int layoutRes = R.layout.item_home_car_location_disabled;
    private final int viewType = 1;
    private final int spanSize = 5;

    public LocationDisabledCarItem() {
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

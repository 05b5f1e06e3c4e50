/*
 * Stateless home-list entry for the check-up card. It only fixes the check-up layout resource, a
 * span size of 1 and a sort order of 1.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.R;

public final class HomeCheckUpItem extends HomeItem {

    private final int layoutRes = R.layout.item_home_check_up;
    private final int viewType = 1;
    private final int spanSize = 1;

    public HomeCheckUpItem() {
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

package io.cytenix.akolyt.home;

import android.view.View;

/**
 * A click sends the item captured at construction, not the view, to onNext.
 */
final class MaintenanceClickListener implements View.OnClickListener {

    final HomeItem item;
    MaintenanceClickListener(HomeItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        this.item.getClickSubject().onNext(this.item);
    }
}

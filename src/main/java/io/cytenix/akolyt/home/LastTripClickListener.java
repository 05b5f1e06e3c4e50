package io.cytenix.akolyt.home;

import android.view.View;

/**
 * A click sends the item captured at construction, not the view, to onNext.
 */
final class LastTripClickListener implements View.OnClickListener {

    LastTripClickListener(HomeItem item) {
        this.item = item;
    }

    final HomeItem item;

    @Override
    public final void onClick(View view) {
        item.getClickSubject().onNext(item);
    }
}

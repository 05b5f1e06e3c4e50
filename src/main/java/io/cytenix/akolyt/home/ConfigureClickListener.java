package io.cytenix.akolyt.home;

import android.view.View;

/**
 * A click sends the item captured at construction, not the view, to b_.
 */
final class ConfigureClickListener implements View.OnClickListener {
    final HomeItem item;


    @Override
    public final void onClick(View view) {
        item.getClickSubject().b_(item);
    }

    ConfigureClickListener(HomeItem item) {
        this.item = item;
    }

}

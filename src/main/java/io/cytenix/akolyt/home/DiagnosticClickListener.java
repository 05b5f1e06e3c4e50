/*
 * Forwards a click on the diagnostic card's view to the bound item's click subject, emitting that
 * item itself.
 */
package io.cytenix.akolyt.home;

import android.view.View;

final class DiagnosticClickListener implements View.OnClickListener {
    final HomeItem item;

    DiagnosticClickListener(HomeItem homeItem) {
        this.item = homeItem;
    }

    @Override
    public final void onClick(View view) {
        this.item.getClickSubject().onNext(this.item);
    }
}

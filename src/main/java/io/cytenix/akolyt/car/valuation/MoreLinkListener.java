/*
 * Opens the valuation's details URL with an ACTION_VIEW intent when the bound view is clicked; the
 * context and valuation are fixed at construction.
 */
package io.cytenix.akolyt.car.valuation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.cytenix.core.valuation.Valuation;

final class MoreLinkListener implements View.OnClickListener {
    final Context context;
    final Valuation valuation;

    @Override
    public final void onClick(View view) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(valuation.getDetailsUrl())));
    }

    MoreLinkListener(Context context, Valuation valuation) {
        super();
        this.context = context;
        this.valuation = valuation;
    }
}

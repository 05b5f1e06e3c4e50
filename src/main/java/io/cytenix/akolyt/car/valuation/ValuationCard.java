/*
 * Drives the valuation section of a dialog. The constructor finds its child views and wires
 * show/hide toggling, persisted as an int under "show_car_valuation". bindValuation fills in
 * either the price and a details link or an unavailable message, and hooks the update button to
 * the callback. The show/hide panels and the bound valuation are independent: toggling only swaps
 * the hidden and shown panels, while a null valuation hides the whole layout.
 */
package io.cytenix.akolyt.car.valuation;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.view.ViewUtils;
import io.cytenix.core.valuation.Valuation;

public final class ValuationCard {
    private final ValuationCallback callback;

    private final View layoutView;
    private final View hiddenView;
    private final View shownView;
    private final ImageButton hideButton;
    private final TextView valuationView;
    private final TextView moreLinkView;
    private final TextView updateView;
    private final TextView unavailableView;

    public ValuationCard(@NonNull View dialogView, @NonNull final SharedPreferences preferences,
                         @NonNull ValuationCallback callback) {
        super();

        this.callback = callback;

        layoutView = dialogView.findViewById(R.id.valuation_layout);
        hiddenView = dialogView.findViewById(R.id.valuation_hidden);
        shownView = dialogView.findViewById(R.id.valuation_shown);
        hideButton = (ImageButton) dialogView.findViewById(R.id.hide);
        valuationView = (TextView) dialogView.findViewById(R.id.valuation);
        moreLinkView = (TextView) dialogView.findViewById(R.id.more_link);
        updateView = (TextView) dialogView.findViewById(R.id.update);
        unavailableView = (TextView) dialogView.findViewById(R.id.valuation_unavailable);

        // The value is stored as an int with a default of 1, so a missing key shows the valuation,
        // and any non-zero value counts as shown.
        boolean showValuation = preferences.getInt("show_car_valuation", 1) != 0;
        hiddenView.setVisibility(showValuation ? View.GONE : View.VISIBLE);
        shownView.setVisibility(showValuation ? View.VISIBLE : View.GONE);
        // The view switches immediately, while apply() writes the preference asynchronously.
        hiddenView.setOnClickListener(v -> {
            hiddenView.setVisibility(View.GONE);
            shownView.setVisibility(View.VISIBLE);

            preferences.edit().putInt("show_car_valuation", 1).apply();

            AnalyticsManager.INSTANCE.logValuationHidden();
        });
        hideButton.setOnClickListener(v -> {
            hiddenView.setVisibility(View.VISIBLE);
            shownView.setVisibility(View.GONE);

            preferences.edit().putInt("show_car_valuation", 0).apply();

            AnalyticsManager.INSTANCE.logValuationShown();
        });
    }

    public final void bindValuation(@Nullable Valuation valuation) {
        // A null valuation returns before any listener is set, so an update listener from an
        // earlier bind stays attached to the hidden layout.
        if (valuation == null) {
            layoutView.setVisibility(View.GONE);

            return;
        }
        Context context = layoutView.getContext();

        layoutView.setVisibility(View.VISIBLE);
        // Re-enabled on every bind, because an update click disables it until a new valuation is
        // bound.
        updateView.setEnabled(true);

        if (valuation.getPrice() != null) {
            valuationView.setVisibility(View.VISIBLE);
            moreLinkView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space reserved, so switching between price and
            // unavailable text does not shift the layout.
            unavailableView.setVisibility(View.INVISIBLE);

            valuationView.setText(context.getString(R.string.valuation_price, valuation.getPrice()));
            moreLinkView.setText(ViewUtils.fromHtml(context.getString(R.string.car_valuation_more)));
            // A new listener is made on each bind, capturing this valuation, so the link opens the
            // most recently bound valuation's URL.
            moreLinkView.setOnClickListener(new MoreLinkListener(context, valuation));
        } else {
            valuationView.setVisibility(View.INVISIBLE);
            moreLinkView.setVisibility(View.INVISIBLE);
            unavailableView.setVisibility(View.VISIBLE);
        }
        // Disabling after the request blocks repeated update requests until bindValuation runs
        // again.
        updateView.setOnClickListener(v -> {
            this.callback.requestUpdate();

            updateView.setEnabled(false);

            AnalyticsManager.INSTANCE.logValuationUpdated();
        });
    }
}

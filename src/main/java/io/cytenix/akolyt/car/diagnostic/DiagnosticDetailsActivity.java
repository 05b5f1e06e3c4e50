/*
 * A screen that lists each current trouble as a row with its code, category and description, under
 * a title that counts them. A DiagnosticPresenter built from the locator's repository and car data
 * source drives it. In onStart the screen asks the presenter to publish troubles, and the
 * presenter calls back showTroubles. The web query button asks the presenter for a search, and the
 * answer comes back through showSearchUrl and opens in a Custom Tab.
 */
package io.cytenix.akolyt.car.diagnostic;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.activity.BaseActivity;

import java.util.List;

public class DiagnosticDetailsActivity extends BaseActivity implements DiagnosticView {

    private DiagnosticPresenter presenter;

    private LinearLayout contentItems;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic_detail);
        contentItems = findViewById(R.id.diagnostic_content_items);
        titleView = findViewById(R.id.diagnostic_detail_title);
        presenter = new DiagnosticPresenter(
                ServiceLocator.INSTANCE.getDiagnosticRepository(),
                ServiceLocator.INSTANCE.getCarDataSource(), this);
        findViewById(R.id.diagnostic_web_query).setOnClickListener(this::onWebQueryClicked);
    }

    private void onWebQueryClicked(View view) {
        presenter.searchGoogle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The troubles are published again each time the screen becomes visible, so coming back to
        // it shows current data.
        presenter.publishTroubles();
    }

    @Override
    public void showTroubles(List<TroubleDetails> troubles) {
        final int qty = troubles.size();
        // qty both picks the plural form and fills the number placeholder. In English, 1 selects
        // the one form and 3 selects the other form, each formatted with that count.
        final String countMessage = getResources().getQuantityString(R.plurals.diagnostic_title_number_of_alert, qty, qty);
        titleView.setText(countMessage);
        renderAlerts(troubles);
    }

    private void renderAlerts(List<TroubleDetails> troubles) {
        // Rows are rebuilt only when the count differs. A new list of the same size is bound to the
        // rows already shown.
        if (contentItems.getChildCount() != troubles.size()) {
            contentItems.removeAllViews();
            for (TroubleDetails trouble : troubles) {
                DiagnosticRowView row = new DiagnosticRowView(this);
                row.bind(trouble);
                contentItems.addView(row);
            }
            contentItems.invalidate();
        } else {
            for (int i = 0; i < troubles.size(); i++) {
                ((DiagnosticRowView) contentItems.getChildAt(i)).bind(troubles.get(i));
            }
        }
    }

    @Override
    public void showSearchUrl(String url) {
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // Tints the tab's toolbar with the app's red colour.
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.red));
        final CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this, Uri.parse(url));

    }

    /**
     * Only the toolbar home button is handled, by finishing the activity. The method returns false
     * in every case, so the menu event is still offered to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }
}

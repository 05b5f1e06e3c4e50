/*
 * A single row in the trouble list that shows one TroubleDetails as a formatted code, a category
 * label and a description. The layout and full-width parameters are set once in initViews. bind
 * can be called again to reuse the row for another trouble.
 */
package io.cytenix.akolyt.car.diagnostic;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.R;

public class DiagnosticRowView extends LinearLayout {

    private TextView categoryView;
    private TextView codeView;
    private TextView descriptionView;

    public DiagnosticRowView(Context context) {
        super(context);
        initViews(context);
    }

    public void initViews(Context context) {
        inflate(context, R.layout.row_diagnostic, this);
        categoryView = findViewById(R.id.diagnostic_category);
        codeView = findViewById(R.id.diagnostic_trouble_code);
        descriptionView = findViewById(R.id.diagnostic_trouble_description);
        setOrientation(VERTICAL);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 24 gap above and below is not scaled by screen density.
        params.setMargins(0, 24, 0, 24);
        setLayoutParams(params);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_primary_text));
    }

    public void bind(TroubleDetails troubleDetails) {
        final String str =
                getContext().getString(R.string.diagnostic_details_trouble_code, troubleDetails.getCode());
        codeView.setText(str);
        categoryView.setText(troubleDetails.getDisplayName());
        final TroubleCodeDescription desc = troubleDetails.getDescription();

        // The text is chosen by passing two resource strings in this order: the description
        // language first, then the default description language.
        descriptionView.setText(
                desc.getDescription(getContext().getString(R.string.trouble_code_description_language), getContext().getString(R.string.trouble_code_default_description_language)));
    }
}

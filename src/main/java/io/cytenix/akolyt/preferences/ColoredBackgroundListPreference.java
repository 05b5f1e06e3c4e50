/*
 * A ListPreference whose row view is painted with the R.color.foreground background color. Its
 * constructors only forward their arguments to the matching super constructors.
 */
package io.cytenix.akolyt.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.R;

public class ColoredBackgroundListPreference extends ListPreference {
    /**
     * Passes the default style attribute through; the annotation ties this form to API level 21,
     * so older levels should use the two-argument form.
     */
    @TargetApi(21)
    public ColoredBackgroundListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColoredBackgroundListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredBackgroundListPreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The color is set after super builds the row, so it replaces any background the row
        // layout declared, and it is resolved from this preference's context.
        View view = super.onCreateView(parent);
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.foreground));
        return view;
    }
}

/*
 * A plain Preference whose row view gets the R.color.foreground background. Other preferences,
 * such as VersionPreference, extend it to inherit that look.
 */
package io.cytenix.akolyt.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.R;

public class ColoredBackgroundPreference extends Preference {

    public ColoredBackgroundPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColoredBackgroundPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredBackgroundPreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The color is applied after the default row is built, replacing its background, and it is
        // looked up through this preference's own context each time a row view is created.
        View view = super.onCreateView(parent);
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.foreground));
        return view;
    }
}

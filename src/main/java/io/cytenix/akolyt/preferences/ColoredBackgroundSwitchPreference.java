/*
 * A SwitchPreference whose row view is given the R.color.foreground background color, matching the
 * list and plain variants. Its constructors add nothing beyond the super calls.
 */
package io.cytenix.akolyt.preferences;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.R;

public class ColoredBackgroundSwitchPreference extends SwitchPreference {

    public ColoredBackgroundSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColoredBackgroundSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredBackgroundSwitchPreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Only the background changes; the switch widget and its checked state come unchanged from
        // the super view, which is built before the color is set.
        View view = super.onCreateView(parent);
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.foreground));
        return view;
    }
}

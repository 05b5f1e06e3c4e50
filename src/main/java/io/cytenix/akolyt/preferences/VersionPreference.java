/*
 * Shows the fixed summary "1.3.8" under the shared colored background; it can only be built with
 * attributes.
 */
package io.cytenix.akolyt.preferences;

import android.content.Context;
import android.util.AttributeSet;

public class VersionPreference extends ColoredBackgroundPreference {
    public VersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setSummary("1.3.8");
    }
}

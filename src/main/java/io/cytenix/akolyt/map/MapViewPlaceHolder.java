/*
 * Custom layout that inflates a placeholder view holding a message and a settings shortcut into
 * itself. The first message comes from an XML attribute when attrs are given, or from a fixed
 * error-hint string otherwise. updateMessage later swaps in another string resource and shows or
 * hides the shortcut, which opens the preferences screen.
 */
package io.cytenix.akolyt.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.cytenix.akolyt.AppStyleables;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.preferences.PreferenceActivity;

/**
 * Shown in place of a map: displays a message and a shortcut to the settings screen.
 */
public class MapViewPlaceHolder extends ConstraintLayout {
    private View settingsAction;
    private TextView titleView;

    /**
     * Set once in the constructor, before setupViews reads it. updateMessage changes only the
     * shown text, not this field.
     */
    private final String title;

    public MapViewPlaceHolder(Context context) {
        this(context, null);
    }

    public MapViewPlaceHolder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapViewPlaceHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, AppStyleables.MapViewPlaceHolderStyleables.mapViewPlaceHolder, defStyle, 0);

            // getIndex(0) gives the styleable index of the first attribute that actually has a
            // value in attrs, so the title comes from that attribute.
            int index = styledAttributes.getIndex(0);

            title = styledAttributes.getString(index);

            styledAttributes.recycle();
        } else {
            // attrs is null when the view is built with the one-argument constructor, so the
            // default hint is used.
            title = getResources().getString(R.string.placeholder_map_car_error_hint);
        }

        setupViews(context);
    }

    private void setupViews(Context context) {
        View rootView = inflate(context, R.layout.view_placeholder_map, this);

        settingsAction = rootView.findViewById(R.id.go_to_settings_action_view);

        titleView = rootView.findViewById(R.id.placeholder_message_title);
        titleView.setText(title);

        settingsAction.setOnClickListener((v) -> onSettingsClicked(v));
    }

    private void onSettingsClicked(View view) {
        openSettings();
    }

    /**
     * Relies on the views found in setupViews. GONE also frees the shortcut's space in the layout.
     */
    public void updateMessage(@StringRes int message, boolean shouldShowGoToSettings) {
        titleView.setText(message);

        if (shouldShowGoToSettings) {
            settingsAction.setVisibility(View.VISIBLE);
        } else {
            settingsAction.setVisibility(View.GONE);
        }
    }

    private void openSettings() {
        getContext().startActivity(PreferenceActivity.createIntent(getContext()));
    }
}

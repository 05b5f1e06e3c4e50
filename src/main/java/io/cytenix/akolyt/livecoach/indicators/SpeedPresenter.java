/*
 * Shows the current speed and colors it by pace, unless the free-ride state is active, which
 * replaces the pace colors with the active color. onStateChanged stores the free-ride flag that
 * setPace checks. The last pace is kept so it can be applied again when free ride ends.
 * setEnabledView switches between the speed views and a disabled label.
 */
package io.cytenix.akolyt.livecoach.indicators;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.cytenix.akolyt.R;

/**
 *  UI-coupled class for the current speed: presentation and styling.
 */
public final class SpeedPresenter implements FreeRideController.FreeRideListener {

    private final TextView unitView;
    private final ImageView leafView;
    private final TextView counterView;
    private final TextView disabledView;

    /**
     * Both colors are resolved once at construction, secondary for free ride and primary_text as
     * the default.
     */
    private final int activeColor;
    private final int inactiveColor;

    private boolean active;
    /**
     * The last pace received, kept even while free ride suppresses its colors; it is null until
     * the first setPace call.
     */
    private Pace pace;


    public SpeedPresenter(@NotNull View view) {
        this.unitView = (TextView) view.findViewById(R.id.speed_unit_view);
        this.leafView = (ImageView) view.findViewById(R.id.speed_leaf_view);
        this.counterView = (TextView) view.findViewById(R.id.speed_counter_view);
        this.disabledView = (TextView) view.findViewById(R.id.speed_disabled_view);
        this.activeColor = ContextCompat.getColor(view.getContext(), R.color.secondary);
        this.inactiveColor = ContextCompat.getColor(view.getContext(), R.color.primary_text);
    }

    /**
     * Enabling shows the unit and counter but not the leaf; the leaf's visibility is left to
     * setPace.
     */
    public final void setEnabledView(boolean bon) {
        if (bon) {
            this.disabledView.setVisibility(View.GONE);
            this.unitView.setVisibility(View.VISIBLE);
            this.counterView.setVisibility(View.VISIBLE);
        } else {
            this.disabledView.setVisibility(View.VISIBLE);
            this.unitView.setVisibility(View.GONE);
            this.leafView.setVisibility(View.GONE);
            this.counterView.setVisibility(View.GONE);
        }
    }

    public final void setSpeed(@Nullable Float speed) {
        if (speed != null) {
            // Rounds to the nearest whole number, e.g. 87.5 shows "88"; a null speed leaves the
            // previous text in place.
            this.counterView.setText(String.valueOf(Math.round(speed.floatValue())));
        }
    }

    @Override
    public void onStateChanged(boolean isFreeRide) {
        // Assigned before branching so that setPace, called in the else branch, no longer takes
        // its early return for free ride.
        active = isFreeRide;
        if (active) {
            // Text color changes
            this.unitView.setTextColor(this.activeColor);
            // The leaf view keeps whatever state the last pace gave it while free ride is active.
            this.counterView.setTextColor(this.activeColor);
        } else {
            // Restore the last pace again
            setPace(pace);
            // Only the unit color is reset here; the counter color was just set by setPace from
            // the stored pace.
            this.unitView.setTextColor(this.inactiveColor);
        }
    }

    /**
     * For receiving a new calculated pace state and adjusting the view.
     *
     * @param updatedPace may be null
     */
    public final void setPace(@Nullable Pace updatedPace) {
        pace = updatedPace;
        Context context = counterView.getContext();
        // Returns before styling when the view has no context, but the pace has already been
        // stored.
        if (context == null) {
            return;
        }

        // While active, the pace is only stored; onStateChanged(false) applies it later.
        if (active) {
            // the free ride state overrules the pace colors
            return;
        }

        if (pace != null) {
            switch (pace) {
                case SLOW:
                    leafView.setVisibility(View.GONE);
                    counterView.setTextColor(inactiveColor);
                    return;

                case MEDIUM:
                    leafView.setVisibility(View.VISIBLE);
                    leafView.setImageResource(R.drawable.ic_coach_eco_warning);
                    // The MEDIUM and FAST colors are looked up on each call, unlike the two cached
                    // colors.
                    counterView.setTextColor(ContextCompat.getColor(context, R.color.orange));
                    return;

                case FAST:
                    leafView.setVisibility(View.VISIBLE);
                    leafView.setImageResource(R.drawable.ic_coach_eco_alert);
                    counterView.setTextColor(ContextCompat.getColor(context, R.color.red));
                    return;
            }
        }

        // (pace == null)
        leafView.setVisibility(View.GONE);
        // A null pace gets the same styling as SLOW.
        counterView.setTextColor(inactiveColor);
    }
}

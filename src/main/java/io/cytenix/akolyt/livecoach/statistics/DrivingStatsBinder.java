/*
 * Fills a driving-statistics layout with three parallel indicator rows (free ride, best gear,
 * constant speed), each holding a stats section and a challenge section that replace each other by
 * visibility. Callers push a DrivingStatsSummary through setStats to update the percentage texts,
 * distance texts, efficiency bars and two tinted icons, while refresh pulls feature availability
 * and challenge progress from the game manager. Once registered on the bus, challenge-progress
 * events redo only the challenge rows and feature-change events redo only the show/hide state.
 */
package io.cytenix.akolyt.livecoach.statistics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.cytenix.akolyt.DistanceFormatter;
import io.cytenix.akolyt.DistanceUnit;
import io.cytenix.akolyt.OutputDistanceUnit;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.ChallengeProgressEvent;
import io.cytenix.akolyt.bus.model.FeatureEnableChangedEvent;
import io.cytenix.akolyt.game.FeatureAvailability;
import io.cytenix.akolyt.challenge2.ChallengeState;
import io.cytenix.akolyt.challenge2.ChallengeType;
import io.cytenix.akolyt.m.ScoreColor;
import io.cytenix.akolyt.view.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrivingStatsBinder
{

    private final TextView freeRideDistance;
    private final TextView bestGearDistance;
    private final TextView constantSpeedDistance;
    private final TextView freeRidePercentage;
    private final TextView bestGearPercentage;
    private final TextView constantSpeedPercentage;

    private final HorizontalIndicatorEfficiencyBar freeRideBar;
    private final HorizontalIndicatorEfficiencyBar bestGearBar;
    private final HorizontalIndicatorEfficiencyBar constantSpeedBar;

    private final DistanceFormatter formatter;
    private final View rootView;

    private ImageView gsiIcon;
    private ImageView constantSpeedIcon;

    /**
     * Each row has a stats container and a challenge container; bindChallengeLock keeps exactly
     * one of the two visible.
     */
    private View freeRideStatsContainer;
    private View freeRideChallengeContainer;
    private ProgressBar freeRideProgressBar;
    private TextView freeRideChallengeText;

    private View bestGearStatsContainer;
    private View bestGearChallengeContainer;
    private ProgressBar bestGearProgressBar;
    private TextView bestGearChallengeText;

    private View constantSpeedStatsContainer;
    private View constantSpeedChallengeContainer;
    private ProgressBar constantSpeedProgressBar;
    private TextView constantSpeedChallengeText;


    /**
     * Every child view is looked up once here, so the layout must contain all these ids. The
     * explanation view is only ever made visible, never hidden, so false leaves whatever
     * visibility the layout declares.
     */
    public DrivingStatsBinder(View rootView, boolean explanationVisible) {
        this.rootView = rootView;
        this.formatter = new DistanceFormatter();
        if (explanationVisible) {
            rootView.findViewById(R.id.explanation_view).setVisibility(View.VISIBLE);
        }

        freeRideStatsContainer = rootView.findViewById(R.id.free_ride_statistics_container);
        bestGearStatsContainer = rootView.findViewById(R.id.best_gear_statistics_container);
        constantSpeedStatsContainer = rootView.findViewById(R.id.constant_speed_statistics_container);


        freeRideChallengeContainer = rootView.findViewById(R.id.free_ride_challenge_container);
        bestGearChallengeContainer = rootView.findViewById(R.id.best_gear_challenge_container);
        constantSpeedChallengeContainer = rootView.findViewById(R.id.driving_stats_constant_speed_challenge_container);

        // These are searched inside each challenge container rather than rootView, because all
        // three rows reuse the same inner ids and are told apart only by their container.
        freeRideProgressBar = freeRideChallengeContainer.findViewById(R.id.challenge_progress_bar);
        bestGearProgressBar = bestGearChallengeContainer.findViewById(R.id.challenge_progress_bar);
        constantSpeedProgressBar = constantSpeedChallengeContainer.findViewById(R.id.challenge_progress_bar);

        freeRideChallengeText = freeRideChallengeContainer.findViewById(R.id.challenge_text);
        bestGearChallengeText = bestGearChallengeContainer.findViewById(R.id.challenge_text);
        constantSpeedChallengeText = constantSpeedChallengeContainer.findViewById(R.id.challenge_text);

        // The detail texts never change, so they are set once here rather than in the update
        // passes.
        TextView freeRideDetailText = freeRideChallengeContainer.findViewById(R.id.challenge_details_text);
        freeRideDetailText.setText(rootView.getResources().getString(R.string.free_ride_challenge_details));
        TextView bestGearDetailText = bestGearChallengeContainer.findViewById(R.id.challenge_details_text);
        bestGearDetailText.setText(rootView.getResources().getString(R.string.best_gear_challenge_details));
        TextView constantSpeedDetailText = constantSpeedChallengeContainer.findViewById(R.id.challenge_details_text);
        constantSpeedDetailText.setText(rootView.getResources().getString(R.string.constant_speed_challenge_details));
        freeRideBar = rootView.findViewById(R.id.free_ride_efficiency_bar);
        bestGearBar = rootView.findViewById(R.id.best_gear_efficiency_bar);
        constantSpeedBar = rootView.findViewById(R.id.constant_speed_efficiency_bar);

        freeRideDistance = rootView.findViewById(R.id.free_ride_distance_value);
        bestGearDistance = rootView.findViewById(R.id.best_gear_distance_value);
        constantSpeedDistance = rootView.findViewById(R.id.constant_speed_distance_value);

        freeRidePercentage = rootView.findViewById(R.id.free_ride_percentage_value);
        bestGearPercentage = rootView.findViewById(R.id.best_gear_percentage_value);
        constantSpeedPercentage = rootView.findViewById(R.id.constant_speed_percentage_value);

        gsiIcon = rootView.findViewById(R.id.driving_stats_gsi_icon);
        constantSpeedIcon = rootView.findViewById(R.id.driving_stats_constant_speed_icon);
    }

    /**
     * Must be paired with unregisterBus; while registered, both subscriber methods below run on
     * the main thread.
     */
    public void registerBus() {
        BusFacade.INSTANCE.register(this);
    }

    public void unregisterBus() {
        BusFacade.INSTANCE.unregister(this);
    }


    /**
     * The feature pass runs first because it sets each progress bar's maximum to 1000; scaling the
     * challenge fraction earlier would use the ProgressBar default maximum of 100.
     */
    public void refresh() {
        updateFromGameManager();
        updateChallenges();
    }

    /**
     * Redraws only the challenge rows; the choice of stats versus challenge container is left as
     * it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChallengeProgress(ChallengeProgressEvent event) {
        updateChallenges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void featureEnableChanged(FeatureEnableChangedEvent event) {
        updateFromGameManager();
    }

    public void setStats(DrivingStatsSummary stats) {
        bindStats(stats);
    }

    /**
     * With no summary or no samples, only the six labels are reset to zero, and the bars and icons
     * keep what they showed last. Otherwise each row is bound only when its total is non-negative,
     * so a negative total leaves that row untouched. The same total is shown as a distance in
     * metres formatted as kilometres and is also divided by sampleCount for the efficiency.
     */
    private void bindStats(DrivingStatsSummary stats) {
        Context context = rootView.getContext();
        Resources resources = context.getResources();
        if (stats == null || stats.sampleCount <= 0) {
            freeRidePercentage.setText(resources.getString(R.string.indicator_efficiency_percentage, 0));
            freeRideDistance.setText(formatter.formatDistance(0, DistanceUnit.METERS, OutputDistanceUnit.KILOMETERS, resources));

            bestGearPercentage.setText(resources.getString(R.string.indicator_efficiency_percentage, 0));
            bestGearDistance.setText(formatter.formatDistance(0, DistanceUnit.METERS, OutputDistanceUnit.KILOMETERS, resources));

            constantSpeedPercentage.setText(resources.getString(R.string.indicator_efficiency_percentage, 0));
            constantSpeedDistance.setText(formatter.formatDistance(0, DistanceUnit.METERS, OutputDistanceUnit.KILOMETERS, resources));
            return;
        }


        if (stats.freeRideTotal >= 0) {
            bindIndicator(resources, stats.getFreeRideEfficiency(), stats.freeRideTotal, R.string.indicator_efficiency_percentage, freeRidePercentage, freeRideDistance, freeRideBar);
        }
        if (stats.bestGearTotal >= 0) {
            bindIndicator(resources, stats.getBestGearEfficiency(), stats.bestGearTotal, R.string.indicator_efficiency_percentage, bestGearPercentage, bestGearDistance, bestGearBar);
            // Invalidated after tinting so the ImageView redraws with the new drawable colour.
            tintIcon(context, gsiIcon.getDrawable(), stats.getBestGearEfficiency());
            gsiIcon.invalidate();
        }
        if (stats.constantSpeedTotal >= 0) {
            bindIndicator(resources, stats.getConstantSpeedEfficiency(), stats.constantSpeedTotal, R.string.indicator_efficiency_percentage, constantSpeedPercentage, constantSpeedDistance, constantSpeedBar);
            tintIcon(context, constantSpeedIcon.getDrawable(), stats.getConstantSpeedEfficiency());
            constantSpeedIcon.invalidate();
        }


    }

    /**
     * The text shows the efficiency through toPercent while the bar clamps it itself, so 0.734
     * shows 73 and fills 73.4% of the bar.
     */
    private void bindIndicator(Resources resources, float value, float distance, int string, TextView percentage, TextView distanceView, HorizontalIndicatorEfficiencyBar indicatorEfficiencyBar) {
        percentage.setText(resources.getString(string, toPercent(value)));
        distanceView.setText(formatter.formatDistance(distance, io.cytenix.akolyt.DistanceUnit.METERS, OutputDistanceUnit.KILOMETERS, resources));
        indicatorEfficiencyBar.setAnimValue(value);
    }

    /**
     * A zero efficiency is raised to 0.1, so the icon is coloured for a score of 10 rather than 0;
     * other values are just scaled by 100, e.g. 0.65 becomes 65.
     */
    private void tintIcon(Context context, Drawable drawable, float value) {
        if (value == 0f) {
            value = 0.1f;
        }
        ViewUtils.tintWrapped(drawable, ScoreColor.colorForScore(value * 100, context));
    }

    /**
     * Caps at 1 before scaling and rounds to the nearest integer, so 0.876 gives 88 and 1.3 gives
     * 100; values below zero are not capped and give negative percentages.
     */
    private static int toPercent(float efficiency)
    {
        return (int) Math.round(Math.min(efficiency, 1) * 100);
    }

    private void updateChallenges(){
        updateChallenge(ChallengeType.CHALLENGE_FREE_RIDE, freeRideProgressBar, freeRideChallengeText);
        updateChallenge(ChallengeType.CHALLENGE_BEST_GEAR, bestGearProgressBar, bestGearChallengeText);
        updateChallenge(ChallengeType.CHALLENGE_CONSTANT_SPEED, constantSpeedProgressBar, constantSpeedChallengeText);
    }

    /**
     * A completed challenge returns early and keeps whatever progress and text the row last had.
     * Otherwise the fraction is scaled to the bar maximum, e.g. 0.42 with max 1000 gives 420. Both
     * distances are divided by 1000 and truncated, with progress capped at the target, so progress
     * 12700 against target 25000 reads 12 of 25, and progress 30000 reads 25 of 25.
     */
    private void updateChallenge(ChallengeType type, ProgressBar progressBar, TextView challengeText){
        ChallengeState challengeState = ServiceLocator.INSTANCE.getGameManager().getChallenge(type);
        if (challengeState.isComplete()) {
            return;
        }

        int progress =  (int) Math.round(challengeState.getFraction() * progressBar.getMax());
        progressBar.setProgress(progress);

        int progressDistance = (int) (Math.min(challengeState.target, challengeState.getProgress()) / 1000.0);
        int distance = (int) (challengeState.target / 1000.0);
        String text = rootView.getResources().getString(R.string.driving_stats_progress_distance, String.valueOf(progressDistance), String.valueOf(distance));
        challengeText.setText(text);
    }

    /**
     * Only container visibility and progress-bar setup change here; challenge progress is left to
     * updateChallenges.
     */
    private void updateFromGameManager()
    {
        FeatureAvailability features = ServiceLocator.INSTANCE.getGameManager().getFeatureAvailability();
        bindChallengeLock(features.isFreeRideEnabled(), freeRideProgressBar, freeRideChallengeText, freeRideStatsContainer, freeRideChallengeContainer);
        bindChallengeLock(features.isBestGearEnabled(), bestGearProgressBar, bestGearChallengeText, bestGearStatsContainer, bestGearChallengeContainer);
        bindChallengeLock(features.isConstantSpeedEnabled(), constantSpeedProgressBar, constantSpeedChallengeText, constantSpeedStatsContainer, constantSpeedChallengeContainer);
    }

    /**
     * The flag comes from the feature-enabled checks. When true, the stats container is shown and
     * the challenge bar and text are reset to zero and the locked-challenge string; when false,
     * only visibility changes. The maximum is set on every call, so fractions always scale to
     * steps of 0.1%.
     */
    private void bindChallengeLock(boolean completed, ProgressBar progressBar, TextView text, View statsContainer, View challengeContainer) {
        statsContainer.setVisibility(completed ? View.VISIBLE : View.GONE);
        challengeContainer.setVisibility(completed ? View.GONE : View.VISIBLE);
        progressBar.setMax(1000);

        if (completed) {
            progressBar.setProgress(0);
            String string = rootView.getResources().getString(R.string.driving_stats_locked_challenge);
            text.setText(string);
        }
    }
}

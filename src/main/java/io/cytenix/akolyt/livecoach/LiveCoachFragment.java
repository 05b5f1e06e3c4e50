package io.cytenix.akolyt.livecoach;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.bonus.BonusReward;
import io.cytenix.akolyt.bus.model.ChallengesChangedEvent;
import io.cytenix.akolyt.bus.model.EnabledFlag;
import io.cytenix.akolyt.car.diagnostic.DiagnosticAlertDialog;
import io.cytenix.akolyt.challenge.ChallengeManager;
import io.cytenix.akolyt.challenge2.ChallengeState;
import io.cytenix.akolyt.challenge2.ChallengeType;
import io.cytenix.akolyt.dialog.ChallengeSucceededDialog;
import io.cytenix.akolyt.dialog.tooltip.TooltipSequenceStore;
import io.cytenix.akolyt.dialog.tooltip.TooltipType;
import io.cytenix.akolyt.game.FeatureAvailability;
import io.cytenix.akolyt.livecoach.indicators.EfficiencyController;
import io.cytenix.akolyt.livecoach.indicators.FreeRideController;
import io.cytenix.akolyt.livecoach.indicators.GearShiftController;
import io.cytenix.akolyt.livecoach.indicators.Pace;
import io.cytenix.akolyt.livecoach.indicators.SpeedPresenter;
import io.cytenix.akolyt.livecoach.reward.RewardPresenter;
import io.cytenix.akolyt.livecoach.reward.RewardView;
import io.cytenix.akolyt.livecoach.statistics.DrivingStatsBinder;
import io.cytenix.akolyt.livecoach.statistics.DrivingStatsSummary;
import io.cytenix.akolyt.request.DrivingLockDialog;
import io.cytenix.akolyt.sound.SoundPlayer;
import io.cytenix.akolyt.tooltip.sequence.PopupTooltipView;
import io.cytenix.akolyt.tooltip.sequence.TooltipAnchors;
import io.cytenix.akolyt.view.event.BaseEventFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The live coach tab, driven by LiveCoachPresenter from the trip recorder's bus events while it is
 * started. It builds the indicator controllers, the reward presenter and the efficiency controller
 * on its layout, locks each indicator until its challenge is completed, shows the dialog of a
 * challenge still waiting for it when the tab resumes (MainActivity shows those completed while it
 * runs) and, once the dialog is closed, the coach marks of the feature it unlocked. While the
 * car stands during a trip, the trip's driving stats take the gauge's place; a diagnostic with the
 * malfunction lamp on or a trouble code raises the diagnostic alert.
 */
public class LiveCoachFragment extends BaseEventFragment implements LiveCoachView {

    public static final String TAG = "d";

    private LiveCoachPresenter presenter;
    private CoachState coachState;
    private SpeedPresenter speedPresenter;
    private FreeRideController freeRideController;
    private EfficiencyController efficiencyController;
    private GearShiftController gearShiftController;
    private RewardPresenter rewardPresenter;
    private PopupTooltipView tooltipView;
    private TooltipSequenceStore tooltipStore;
    private DrivingStatsBinder drivingStats;
    private View coachViews;
    private View indicatorViews;
    private View statisticsViews;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_live_coach;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = requireContext();
        SharedPreferences storage = context.getSharedPreferences("ak_pref", Context.MODE_PRIVATE);
        coachState = new CoachState();
        speedPresenter = new SpeedPresenter(view);
        freeRideController = new FreeRideController(view, coachState, speedPresenter);
        efficiencyController = new EfficiencyController(view, coachState, freeRideController);
        gearShiftController = new GearShiftController(view, coachState);
        rewardPresenter = new RewardPresenter(new RewardView(view), freeRideController, gearShiftController,
                new SoundPlayer(context, storage), getGameManager().getFeatureDetailsProvider());
        coachState.observers.add(rewardPresenter);
        tooltipStore = new TooltipSequenceStore(storage);
        tooltipView = new PopupTooltipView(context, TooltipAnchors.create()
                .register(TooltipType.ON_BOARDING_COACH, view)
                .register(TooltipType.ON_BOARDING_GAUGE, efficiencyController.getGauge())
                .register(TooltipType.ON_BOARDING_LAST, gearShiftController.getIndicator())
                .register(TooltipType.FREE_RIDE, freeRideController.getIcon())
                .register(TooltipType.GEARS, gearShiftController.getIndicator())
                .register(TooltipType.SPEED, efficiencyController.getGauge()));
        drivingStats = new DrivingStatsBinder(view.findViewById(R.id.driving_stats_container), false);
        coachViews = view.findViewById(R.id.live_coach_gauge);
        indicatorViews = view.findViewById(R.id.live_coach_indicators);
        statisticsViews = view.findViewById(R.id.live_coach_statistics);
        presenter = new LiveCoachPresenter(ServiceLocator.INSTANCE.getTripService());
    }

    @Override
    public void onStart() {
        super.onStart();
        bindFeatures();
        drivingStats.registerBus();
        drivingStats.refresh();
        presenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.instance.logLiveCoachViewed();
        boolean challengePending = getGameManager().getPendingChallenge().type != ChallengeType.NO_CHALLENGE;
        showPendingChallenge();
        // Posted, so the coach marks are placed once the screen is attached to its window; with a
        // challenge dialog shown they wait for it to close.
        if (!challengePending) {
            getView().post(tooltipView::start);
        }
    }

    @Override
    public void onStop() {
        presenter.detachView();
        drivingStats.unregisterBus();
        rewardPresenter.stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        tooltipView.stop();
        super.onDestroyView();
    }

    private ChallengeManager getGameManager() {
        return ServiceLocator.INSTANCE.getGameManager();
    }

    /**
     * Each indicator is unlocked by its challenge: free ride, best gear, then constant speed (the
     * gauge's ball).
     */
    private void bindFeatures() {
        FeatureAvailability features = getGameManager().getFeatureAvailability();
        freeRideController.setIndicatorState(features.isFreeRideEnabled());
        gearShiftController.setIndicatorState(features.isBestGearEnabled());
        efficiencyController.setIndicatorState(features.isConstantSpeedEnabled());
    }

    /**
     * A challenge completed and not yet shown gets its dialog once; its coach marks wait for the
     * dialog to close.
     */
    private void showPendingChallenge() {
        ChallengeState pending = getGameManager().getPendingChallenge();
        if (pending.type != ChallengeType.NO_CHALLENGE && isResumed()) {
            tooltipStore.queueSequence(pending.type);
            ChallengeSucceededDialog.newInstance(pending).show(getFragmentManager(), ChallengeSucceededDialog.TAG);
            getGameManager().resetChallenges();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChallengesChanged(ChallengesChangedEvent event) {
        bindFeatures();
    }

    /**
     * Posted when the challenge dialog closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChallengeDialogClosed(EnabledFlag event) {
        tooltipView.start();
    }

    @Override
    public void showTripStats(boolean hidden, float sessionFuelCost, int overspeedCount, float distance, float maxSpeedMs) {
        freeRideController.setMode(hidden);
        efficiencyController.setGaugeValue(sessionFuelCost);
        gearShiftController.setProgress(maxSpeedMs, overspeedCount);
    }

    @Override
    public void showAcceleration(float lat, float lng) {
        efficiencyController.setAcceleration(lat, lng);
    }

    @Override
    public void showComputedTrip(float braking, float acceleration, float turning, float maxSpeed, DrivingStatsSummary drivingStatsModel, long timestamp) {
        drivingStats.setStats(drivingStatsModel);
    }

    /**
     * The gauge and indicators while driving or idle, the trip's driving stats in their place while
     * the car stands.
     */
    private void showStatistics(boolean shown) {
        coachViews.setVisibility(shown ? View.GONE : View.VISIBLE);
        indicatorViews.setVisibility(shown ? View.GONE : View.VISIBLE);
        statisticsViews.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hide() {
        rewardPresenter.stop();
    }

    @Override
    public void showBonus(BonusReward bonus) {
        rewardPresenter.onReward(bonus);
    }

    /**
     * Called on each start of the coaching; in driving mode the driver is warned off the phone.
     */
    @Override
    public void setDriving(boolean driving) {
        if (driving) {
            new DrivingLockDialog().show(getFragmentManager(), DrivingLockDialog.TAG);
        }
    }

    /**
     * Speed is shown in km/h, as the trip recorder carries it.
     */
    @Override
    public void showPace(Float speed, Pace pace) {
        coachState.setCoachActive(true);
        showStatistics(false);
        speedPresenter.setEnabledView(true);
        speedPresenter.setSpeed(speed);
        speedPresenter.setPace(pace);
    }

    /**
     * The diagnostic alert, once at a time (the main screen may have raised it for the same
     * diagnostic).
     */
    @Override
    public void showMalfunction() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.executePendingTransactions();
        if (fragmentManager.findFragmentByTag(DiagnosticAlertDialog.TAG) == null) {
            DiagnosticAlertDialog.newInstance().show(fragmentManager, DiagnosticAlertDialog.TAG);
        }
    }

    @Override
    public void showStarted() {
        speedPresenter.setEnabledView(true);
    }

    @Override
    public void showIdle() {
        coachState.setCoachActive(false);
        showStatistics(false);
        speedPresenter.setEnabledView(false);
    }

    @Override
    public void showDrivingStatistics() {
        coachState.setCoachActive(false);
        showStatistics(true);
    }
}

/*
 * Shows the user's driving totals on the profile pager: an efficiency score with an animated bar
 * and score colour, the total distance and the total driving time. The values come from the cached
 * UserDTO in the legacy user repository and are copied into a DrivingStatsSummary. That summary is
 * then passed to DrivingStatsBinder, which draws the remaining stats panel. Redraws happen on
 * every resume and on each LoggedUserChangedEvent, and the binder's own bus registration is tied
 * to onStart and onStop. A card opens the fuel fill-up dialog.
 */
package io.cytenix.akolyt.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.cytenix.akolyt.DistanceFormatter;
import io.cytenix.akolyt.DistanceUnit;
import io.cytenix.akolyt.OutputDistanceUnit;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.bus.model.LoggedUserChangedEvent;
import io.cytenix.akolyt.livecoach.statistics.DrivingStatsBinder;
import io.cytenix.akolyt.livecoach.statistics.DrivingStatsSummary;
import io.cytenix.akolyt.profile.fuel.FuelFillUpFragment;
import io.cytenix.akolyt.profile.gamification.AnimatedProgressBar;
import io.cytenix.akolyt.m.ScoreColor;
import io.cytenix.akolyt.m.UiHelper;
import io.cytenix.akolyt.view.listener.DebouncedClickListener;
import io.cytenix.akolyt.view.event.BaseEventFragment;
import io.cytenix.dto.UserDTO;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileStatsFragment extends BaseEventFragment {

    private TextView efficiencyText;
    private TextView distanceText;
    private TextView drivingTimeText;
    private TextView efficiencyValue;
    private DrivingStatsSummary stats;
    private DrivingStatsBinder statsPresenter;
    private View addFuelCard;
    private AnimatedProgressBar efficiencyProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        efficiencyText = root.findViewById(R.id.efficiencyResult);
        distanceText = root.findViewById(R.id.totalMilResult);
        drivingTimeText = root.findViewById(R.id.totalDrivingTimeResult);
        efficiencyValue = root.findViewById(R.id.efficiency_value);
        addFuelCard = root.findViewById(R.id.add_fuel_fill_up_card);
        efficiencyProgressBar = root.findViewById(R.id.efficiency_progressbar_driving_stat);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binder is created once the view exists, which is before onStart registers it on the
        // bus.
        statsPresenter = new DrivingStatsBinder(view.findViewById(R.id.driving_stats_container), true);

        addFuelCard.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                FuelFillUpFragment.newInstance().show(getFragmentManager(), "INPUT_GAIN_DIALOG");
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        statsPresenter.registerBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        statsPresenter.unregisterBus();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_profile_driving_stats;
    }

    @Override
    public void onResume() {
        super.onResume();
        statsPresenter.refresh();
        // The binder refreshes first and then receives the freshly loaded summary through
        // refreshStats.
        refreshStats();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoggedUserHasChanged(final LoggedUserChangedEvent message) {
        refreshStats();
    }

    public void refreshStats() {
        // Skips the work when called while the fragment is detached, since getContext and
        // getResources need a host.
        if(!isAdded()) {
            return;
        }
        loadStats();
        // totalDistance holds the cached average efficiency here. The bar target scales it by 1000
        // and the text by 100: 0.734 gives a bar target of 734 and the label 73, coloured by
        // ScoreColor for 73.4. The 425 is passed to animateTo as it stands.
        efficiencyProgressBar.animateTo((int) Math.round(stats.totalDistance * 1000), 425, false);
        int color = ScoreColor.colorForScore((float) (stats.totalDistance * 100), getContext());
        efficiencyValue.setTextColor(color);
        efficiencyText.setTextColor(color);
        efficiencyText.setText(String.valueOf(Math.round((stats.totalDistance * 100))));

        DistanceFormatter formatter = new DistanceFormatter();
        // sampleCount holds the cached total distance, read as metres and formatted as kilometres.
        distanceText.setText(formatter.formatDistance(stats.sampleCount, DistanceUnit.METERS,
                  OutputDistanceUnit.KILOMETERS, getResources()));

        drivingTimeText.setText(UiHelper.formatDuration(stats.elapsedTime));
        if(statsPresenter != null) {
            statsPresenter.setStats(stats);
        }
    }

    /**
     * Each missing total in the cached user becomes zero instead of failing to unbox. The summary
     * fields are not filled by matching name: the average efficiency goes into totalDistance and
     * the total distance into sampleCount.
     */
    private void loadStats() {
        UserDTO user = ServiceLocator.INSTANCE.getLegacyUserRepository().getCachedUser();
        stats = new DrivingStatsSummary();
        stats.sampleCount = user.getTotalDistance() == null ? 0 : user.getTotalDistance().floatValue();
        stats.elapsedTime = user.getTotalDuration() == null ? 0 : user.getTotalDuration();
        stats.totalDistance = user.getAverageEfficiency() == null ? 0 : user.getAverageEfficiency();
        stats.freeRideTotal = user.getFreerideDistance() == null ? 0 : user.getFreerideDistance().floatValue();
        stats.bestGearTotal = user.getAppropriateGearDistance() == null ? 0 : user.getAppropriateGearDistance().floatValue();
        stats.constantSpeedTotal = user.getConstantSpeedDistance() == null ? 0 : user.getConstantSpeedDistance().floatValue();
    }
}

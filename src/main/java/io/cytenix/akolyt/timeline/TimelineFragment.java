/*
 * Shows the timeline list with four filter buttons, a placeholder for empty results and
 * pull-to-refresh, all driven by a TimelinePresenter. onViewCreated builds a new presenter,
 * stopping any earlier one, subscribes to its item, filter and empty streams, sets up the adapter
 * and then asks for a reload. Item lists are appended to the adapter, an empty-state signal clears
 * it, and an empty list swaps in a placeholder whose text follows the last filter seen. Button
 * clicks and pull-to-refresh call presenter commands, and reaching the last row asks for more only
 * under the default filter.
 */
package io.cytenix.akolyt.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.profile.fuel.FuelFillUpFragment;
import io.cytenix.akolyt.trip2.FuelFillUpEvent;
import io.cytenix.akolyt.trip2.MaintenanceEvent;
import io.cytenix.akolyt.timeline.model.ItemType;
import io.cytenix.akolyt.timeline.model.TimelineItem;
import io.cytenix.akolyt.trip.details.TripDetailsActivity;
import io.cytenix.akolyt.view.event.BaseEventFragment;

import java.util.Arrays;
import java.util.List;

public class TimelineFragment extends BaseEventFragment implements TimelineAdapter.Listener {
    public static String TAG = "e";
    private TextView placeholderMessage;
    private SwipeRefreshLayout swipeRefresh;

    private TimelineContract.TimelinePresenter presenter;
    /**
     * Index 0 to 3 into filterButtons, written by applyFilter and read by showPlaceholder to pick
     * the message; it starts at 0.
     */
    private int selectedFilter;

    /**
     * Holds every subscription to the presenter, including the one each onLoadMore call adds, so
     * the lifecycle methods can drop them together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private TimelineAdapter adapter;
    private RecyclerView recyclerView;

    private Group timelineGroup;
    private Group placeholderGroup;

    /**
     * Order is all, trips, fuel, maintenance; applyFilter's indices 0 to 3 rely on it.
     */
    private List<View> filterButtons;

    /**
     * Selects only the button at index and deselects the rest; an index outside the list leaves
     * none selected.
     */
    private static void highlightFilter(List<View> buttons, int index) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(i == index);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        swipeRefresh = view.findViewById(R.id.timeline_container);
        placeholderMessage = view.findViewById(R.id.placeholder_message);
        recyclerView = view.findViewById(R.id.recyclerView);

        placeholderGroup = view.findViewById(R.id.placeholder_group);
        timelineGroup = view.findViewById(R.id.timeline_group);

        // Must keep the same order as the indices used in applyFilter and showPlaceholder.
        filterButtons = Arrays.asList(
                view.findViewById(R.id.show_all_filter_button),
                view.findViewById(R.id.show_trips_filter_button),
                view.findViewById(R.id.show_fuel_fill_up_filter_button),
                view.findViewById(R.id.show_maintenance_filter_button));

        // Each button only forwards to the presenter; the highlight changes when observeFilter
        // emits, not on the click itself.
        view.findViewById(R.id.show_all_filter_button).setOnClickListener(view1 -> onAllFilterClick(view1));
        view.findViewById(R.id.show_trips_filter_button).setOnClickListener(view1 -> onTripsFilterClick(view1));
        view.findViewById(R.id.show_fuel_fill_up_filter_button).setOnClickListener(view1 -> onFuelFilterClick(view1));
        view.findViewById(R.id.show_maintenance_filter_button).setOnClickListener(view1 -> onMaintenanceFilterClick(view1));

        return view;
    }

    private void onAllFilterClick(View view) {
        showAllTrips();
    }

    private void onTripsFilterClick(View view) {
        showTripsFilter();
    }

    private void onFuelFilterClick(View view) {
        showFuelFilter();
    }

    private void onMaintenanceFilterClick(View view) {
        showMaintenanceFilter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_timeline;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter survives when only the view is destroyed, so a recreated view first clears
        // the old subscriptions and stops the old presenter before building a new one.
        if (this.presenter != null) {
            this.disposables.clear();
            this.presenter.stop();
        }

        // Work runs on the RxJava io scheduler and results come back on the Android main thread,
        // which the view updates below need.
        this.presenter = new TimelinePresenter(
                ServiceLocator.INSTANCE.getEventDataSource(),
                ServiceLocator.INSTANCE.getCarDataSource(),
                ServiceLocator.INSTANCE.getUnsyncedTripDataSource(),
                ServiceLocator.INSTANCE.getEventMarshaller(),
                io.reactivex.schedulers.Schedulers.io(),
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
        );

        this.disposables.add(
                this.presenter.observeItems().subscribe(this::onTimelineLoaded));

        this.disposables.add(
                this.presenter.observeFilter().subscribe(this::showFilter));

        this.disposables.add(
                this.presenter.observeEmpty().subscribe(this::onEmptyStateChanged));

        this.swipeRefresh.setColorSchemeResources(R.color.secondary);
        // Pull-to-refresh calls showAll, so refreshing also resets the filter to show all rather
        // than reloading the current one.
        this.swipeRefresh.setOnRefreshListener(this::refreshTimeline);

        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        // Passing true makes maintenance rows clickable through MaintenanceViewHolder.
        this.adapter = new TimelineAdapter(this, new TimelineBinder(true));

        recyclerView.setAdapter(this.adapter);

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Add, remove and move animations each last 500 milliseconds.
        itemAnimator.setAddDuration(500);
        itemAnimator.setRemoveDuration(500);
        itemAnimator.setMoveDuration(500);

        // Called last, once the subscriptions and the adapter are in place to take what the reload
        // produces.
        this.presenter.reload();
    }

    private void refreshTimeline() {
        presenter.showAll();
    }

    private void showFilter(ItemType filter) {
        applyFilter(filter);
    }

    private void onTimelineLoaded(List<TimelineItem> items) {
        // A non-empty list is appended, not swapped in, so old rows go only when observeEmpty
        // emits true; an empty list shows the placeholder and keeps the adapter as it is.
        if (items.size() > 0) {
            showTimeline(items);
        } else {
            showPlaceholder();
        }
    }

    private void onEmptyStateChanged(boolean empty) {
        // False does nothing; rows are dropped only on a true signal.
        if (empty) {
            this.adapter.clear();
        }
    }

    private void showTimeline(List<TimelineItem> items) {
        this.placeholderGroup.setVisibility(View.GONE);
        this.timelineGroup.setVisibility(View.VISIBLE);
        // The swipe spinner is stopped here and in showPlaceholder.
        this.swipeRefresh.setRefreshing(false);
        // Appends after any rows already present; see TimelineAdapter.addItems for the inserted
        // range.
        this.adapter.addItems(items);
    }

    private void showPlaceholder() {
        timelineGroup.setVisibility(View.GONE);
        placeholderGroup.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);

        // Picks the message from the last applied filter: 2 shows the fuel text, 3 the maintenance
        // text, and both 0 and 1 show the trip text.
        switch (selectedFilter) {
            case 1:
                placeholderMessage.setText(R.string.timeline_placeholder_text_trip);
                break;
            case 2:
                placeholderMessage.setText(R.string.timeline_placeholder_text_fuel_fill_up);
                break;
            case 3:
                placeholderMessage.setText(R.string.timeline_placeholder_text_maintenance_operation);
                break;
            case 0:
            default:
                placeholderMessage.setText(R.string.timeline_placeholder_text_trip);
                break;
        }
    }

    private void applyFilter(ItemType filter) {
        // Until onCreateView has found the buttons, a filter event changes neither the highlight
        // nor selectedFilter.
        if (filterButtons != null) {
            switch (filter) {
                // TRIP maps to index 1, FUEL_FILLUP to 2 and MAINTENANCE_OPERATION to 3; DEFAULT
                // and any other type, such as DATE_BAR, map to 0.
                case TRIP:
                    highlightFilter(filterButtons, 1);
                    selectedFilter = 1;
                    break;
                case FUEL_FILLUP:
                    highlightFilter(filterButtons, 2);
                    selectedFilter = 2;
                    break;
                case MAINTENANCE_OPERATION:
                    highlightFilter(filterButtons, 3);
                    selectedFilter = 3;
                    break;
                case DEFAULT:
                default:
                    highlightFilter(filterButtons, 0);
                    selectedFilter = 0;
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning to this screen counts as another view.
        AnalyticsManager.instance.logTimelineViewed();
    }

    @Override
    public void onDestroyView() {
        // clear, not dispose, leaves the composite usable for the subscriptions a recreated view
        // adds in onViewCreated.
        this.disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // After dispose, anything added to the composite is disposed at once, so this runs only
        // when the fragment itself ends.
        this.disposables.dispose();
        this.presenter.stop();
        super.onDestroy();
    }

    @Override
    public void onTripClick(long tripId, boolean synced) {
        // The synced flag is passed on unchanged, so the details screen can choose which source to
        // load the trip from.
        startActivity(TripDetailsActivity.Companion.newIntent(getContext(), tripId, synced));
    }

    @Override
    public void onInputGainClick(FuelFillUpEvent fuelFillUp) {
        // Opens the fuel fill-up dialog for this event under the tag INPUT_GAIN_DIALOG.
        FuelFillUpFragment.newInstance(fuelFillUp).show(getFragmentManager(), "INPUT_GAIN_DIALOG");
    }

    @Override
    public void onNotificationClick(MaintenanceEvent event) {
    }

    @Override
    public void onLoadMore() {
        // Takes only the current filter and calls reloadDefault when it is DEFAULT; under TRIP,
        // for example, the filter step drops it and reaching the end loads nothing. If
        // observeFilter never emits, nothing happens.
        this.disposables.add(
                this.presenter.observeFilter().firstElement().filter((io.reactivex.functions.Predicate<ItemType>) filter -> isDefaultFilter(filter))
                        .subscribe(this::reloadOnDefault)
        );
    }

    private static boolean isDefaultFilter(ItemType filter) throws Exception {
        return filter == ItemType.DEFAULT;
    }

    private void reloadOnDefault(ItemType filter) throws Exception {
        this.presenter.reloadDefault();
    }

    private void showAllTrips() {
        this.presenter.showAll();
    }

    private void showTripsFilter() {
        this.presenter.filterTrips();
    }

    private void showFuelFilter() {
        this.presenter.filterFuel();
    }

    private void showMaintenanceFilter() {
        this.presenter.filterMaintenance();
    }
}

/*
 * Screen for one maintenance item. It reads the item from the intent, hands it to a presenter with
 * the event and car data sources, and draws whatever the presenter pushes back through the view
 * interface. onStart starts the load and onDestroy detaches the presenter. Add, edit and delete
 * results come back from the operation dialogs through listener callbacks. Each success calls
 * showProgress, which reloads through the presenter and shows a spinner until showEvents replaces
 * it. The timeline list is updated by diffing the new items against the adapter's current items.
 * Tapping a maintenance event in the timeline opens its edit dialog by way of the presenter.
 */
package io.cytenix.akolyt.car.maintenance.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import io.reactivex.Flowable;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.activity.GamificationActivity;
import io.cytenix.akolyt.car.maintenance.MaintenanceItemView;
import io.cytenix.akolyt.car.maintenance.MaintenanceStrings;
import io.cytenix.akolyt.car.maintenance.details.operation.AddOperationDialog;
import io.cytenix.akolyt.car.maintenance.details.operation.BaseOperationDialog;
import io.cytenix.akolyt.car.maintenance.details.operation.DeleteOperationDialog;
import io.cytenix.akolyt.car.maintenance.details.operation.EditOperationDialog;
import io.cytenix.akolyt.timeline.TimelineAdapter;
import io.cytenix.akolyt.timeline.TimelineBinder;
import io.cytenix.akolyt.timeline.TimelineDiffCallback;
import io.cytenix.akolyt.trip2.FuelFillUpEvent;
import io.cytenix.akolyt.trip2.MaintenanceEvent;
import io.cytenix.akolyt.timeline.model.TimelineItem;
import io.cytenix.akolyt.view.SnackbarUtil;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.dto.MaintenanceItemDTO;

import java.util.Date;
import java.util.List;

public class OperationDetailsActivity extends GamificationActivity
    implements DeleteOperationDialog.DeleteOperationListener,
    BaseOperationDialog.OperationDialogListener, OperationView, TimelineAdapter.Listener {

  private OperationDetailsPresenter presenter;
  private MaintenanceItemView indicator;

  private ProgressBar conditionBar;

  private ImageView indicatorImage;

  private TextView nextCheckDateView;

  private ProgressBar progressBar;

  private TextView nameView;

  private RecyclerView eventList;

  private FrameLayout emptyStateContainer;

  /**
   * Created lazily on the first non-empty event list and kept afterwards, so later lists can be
   * diffed against its items.
   */
  private TimelineAdapter adapter;

  private View containerView;

  /**
   * The operation travels as its toString text and onCreate turns it back with
   * ServiceItem.valueOf, so toString must return the constant's name.
   */
  public static Intent createIntent(Context context, ServiceItem operation) {
    Intent intent = new Intent(context, OperationDetailsActivity.class);
    intent.putExtra("operation", operation.toString());
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_operation_details);

    containerView = findViewById(R.id.operation_details_container);
    conditionBar = findViewById(R.id.indicator_condition_bar);
    nameView = findViewById(R.id.indicator_name_view);
    nextCheckDateView = findViewById(R.id.next_check_date_view);
    indicatorImage = findViewById(R.id.indicator_image);
    eventList = findViewById(R.id.operation_event_list_view);
    emptyStateContainer = findViewById(R.id.operation_empty_state_container);
    progressBar = findViewById(R.id.progress_bar);

    eventList.setHasFixedSize(true);
    LinearLayoutManager eventListLayoutManager = new LinearLayoutManager(this);
    eventList.setLayoutManager(eventListLayoutManager);

    // valueOf throws if the extra is missing or names no constant, so the activity has to be
    // started through createIntent.
    final ServiceItem operation =
        ServiceItem.valueOf(getIntent().getStringExtra("operation"));

    // With a max of 100, the bar's progress reads directly as a percentage.
    conditionBar.setProgress(0);
    conditionBar.setMax(100);

    indicator = new MaintenanceItemView(indicatorImage, conditionBar);
    // The presenter gets its data sources from the service locator and loads nothing until
    // onStart.
    presenter = new OperationDetailsPresenter(this, operation,
        ServiceLocator.INSTANCE.getEventDataSource(), ServiceLocator.INSTANCE.getCarDataSource());

    findViewById(R.id.add_operation_button).setOnClickListener(this::onAddClicked);
  }

  private void onAddClicked(View view) {
    this.presenter.onAddEvent();
  }

  @Override
  protected void onStart() {
    super.onStart();

    presenter.onStart();
  }

  @Override
  protected void onDestroy() {
    // Detaching first disposes the presenter's pending loads and clears its view reference before
    // the activity is torn down.
    presenter.onDestroy();

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // supportFinishAfterTransition lets a shared-element return transition play before the
        // activity finishes.
        supportFinishAfterTransition();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void showOperation(ServiceItem operation, MaintenanceItemDTO maintenanceItem) {
    nameView.setText(MaintenanceStrings.getOperationName(operation, getResources()));

    // Condition is a fraction that is scaled and truncated to whole percents, so 0.057 becomes 5.
    // The bar then shows 10, while the indicator and the next-date text still get 5.
    int conditionPercents = (int) (maintenanceItem.getCondition() * 100.0);

    conditionBar.setProgress(
        conditionPercents < 10 ? 10 : conditionPercents); // the bar never shows less than 10
    indicator.updateView(operation, conditionPercents);
    final Spanned nextOperationText =
        indicator.getNextOperationText(conditionPercents,
            maintenanceItem.getNextOperationDate(), getApplicationContext());
    nextCheckDateView.setText(nextOperationText);
  }

  @Override
  public void showEvents(List<TimelineItem> eventList) {
    // Hides the spinner that showProgress showed. An empty list shows the empty state instead and
    // leaves the adapter untouched.
    progressBar.setVisibility(View.GONE);

    if (eventList.size() > 0) {
      this.eventList.setVisibility(View.VISIBLE);
      emptyStateContainer.setVisibility(View.GONE);

      if (adapter == null) {
        adapter = new TimelineAdapter(this, new TimelineBinder(false));
        this.eventList.setAdapter(adapter);
      }

      updateEvents(eventList);
    } else {
      this.eventList.setVisibility(View.GONE);
      emptyStateContainer.setVisibility(View.VISIBLE);
    }
  }

  private void updateEvents(List<TimelineItem> eventList) {
    // Because of observeOn, applyDiff runs on the main thread, diff calculation included, so the
    // adapter is only changed on that thread.
    Flowable.fromCallable(() -> eventList)
        .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::applyDiff);
  }

  private void applyDiff(List eventList) throws Exception {
    final List<TimelineItem> oldList = adapter.getItems();
    // The diff is taken before clear, so it compares the new list against the items the adapter
    // held. The contents are then replaced and only the computed item-level changes are sent to
    // the adapter.
    final DiffUtil.DiffResult diff =
        DiffUtil.calculateDiff(new TimelineDiffCallback(oldList, eventList));
    adapter.clear();
    adapter.addItems(eventList);
    diff.dispatchUpdatesTo(adapter);
  }

  @Override
  public void showEditDialog(ServiceItem operation, long eventId, Date date) {
    EditOperationDialog.newInstance(operation, eventId, date)
        .show(getSupportFragmentManager(), EditOperationDialog.TAG);
  }

  @Override
  public void showAddDialog(ServiceItem operation) {
    AddOperationDialog.newInstance(operation)
        .show(getSupportFragmentManager(), AddOperationDialog.TAG);
  }

  // opens the delete confirmation for the given event
  @Override
  public void onDeleteRequested(long eventId) {
    DeleteOperationDialog.newInstance(eventId)
        .show(getSupportFragmentManager(), DeleteOperationDialog.TAG);
  }

  @Override
  public void onLoadMore() {

  }

  @Override
  public void onTripClick(long tripId, boolean isRegularTrip) {

  }

  /**
   * Routes through the presenter, which opens the edit dialog with the event's own operation, id
   * and date.
   */
  @Override
  public void onNotificationClick(MaintenanceEvent maintenanceEvent) {
    presenter.onEditEvent(maintenanceEvent);
  }

  @Override
  public void onInputGainClick(FuelFillUpEvent fuelFillUpEvent) {

  }


  /**
   * Add, edit and delete successes all reload through showProgress before the confirmation
   * snackbar appears.
   */
  @Override
  public void onOperationDeleted() {
    showProgress();
    SnackbarUtil.makeInfo(containerView, R.string.maintenance_operation_successful_delete,
        BaseTransientBottomBar.LENGTH_SHORT).show();
  }

  @Override
  public void onAdded() {
    showProgress();
    SnackbarUtil.makeInfo(containerView, R.string.maintenance_operation_successful_add,
        BaseTransientBottomBar.LENGTH_SHORT).show();
  }

  @Override
  public void onEdited() {
    showProgress();
    SnackbarUtil.makeInfo(containerView, R.string.maintenance_operation_successful_edit,
        BaseTransientBottomBar.LENGTH_SHORT).show();
  }

  /**
   * Asks the presenter to reload the car and its events, then hides both the list and the empty
   * state behind the spinner until showEvents arrives.
   */
  private void showProgress() {
    presenter.refresh();
    eventList.setVisibility(View.GONE);
    emptyStateContainer.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
  }

  /**
   * Save and delete failures only show an error snackbar; the list is not reloaded.
   */
  @Override
  public void onSaveFailed() {
    SnackbarUtil.makeError(containerView, R.string.preference_generic_error,
        BaseTransientBottomBar.LENGTH_SHORT).show();
  }

  @Override
  public void onDeleteFailed() {
    SnackbarUtil.makeError(containerView, R.string.preference_generic_error,
        BaseTransientBottomBar.LENGTH_SHORT).show();
  }
}

/*
 * Loads the car and shows its maintenance item for one ServiceItem, then loads
 * maintenance-operation event summaries and shows only those for that operation and car. The car
 * load starts from onStart or refresh, and the event load is chained inside onCarLoaded so the car
 * is always there to filter by. Both subscriptions run on io and deliver on the main thread. Their
 * disposables are kept so onDestroy and refresh can cancel them. onDestroy clears the view
 * reference, and several entry points return early when it is null.
 */
package io.cytenix.akolyt.car.maintenance.details;

import io.cytenix.akolyt.trip2.MaintenanceEvent;
import io.cytenix.akolyt.timeline.model.TimelineItem;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.core.events.EventApi;
import io.cytenix.core.events.EventSummary;
import io.cytenix.core.events.EventType;

import java.util.ArrayList;
import java.util.List;

class OperationDetailsPresenter {
  private final CarRepository carDataSource;
  private final EventApi eventDataSource;
  private final ServiceItem operation;
  private OperationView view;
  private io.reactivex.disposables.Disposable operationDisposable;
  private io.reactivex.disposables.Disposable eventsDisposable;

  public OperationDetailsPresenter(OperationView view, ServiceItem operation,
      EventApi eventDataSource, CarRepository carDataSource) {
    this.view = view;
    this.operation = operation;
    this.eventDataSource = eventDataSource;
    this.carDataSource = carDataSource;
  }

  public void onStart() {
    // view is null only after onDestroy, so a start after teardown loads nothing.
    if (view == null) {
      return;
    }

    operationDisposable = carDataSource.getCar()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::onCarLoaded, timber.log.Timber::e);
  }

  private void onCarLoaded(Car car) {
    // Picks the car's item for this screen's operation. Any constant outside these eight cases
    // shows no item but still loads events.
    switch (operation) {
      case FRONT_TIRES:
        view.showOperation(operation, car.getFrontTires());
        break;
      case REAR_TIRES:
        view.showOperation(operation, car.getRearTires());
        break;
      case FRONT_BRAKES:
        view.showOperation(operation, car.getFrontBrakes());
        break;
      case REAR_BRAKES:
        view.showOperation(operation, car.getRearBrakes());
        break;
      case OIL:
        view.showOperation(operation, car.getOil());
        break;
      case AIR_CONDITIONER:
        view.showOperation(operation, car.getAirConditioner());
        break;
      case TECHNICAL_CHECK:
        view.showOperation(operation, car.getTechnicalCheck());
        break;
      case CAR_INSPECTION:
        view.showOperation(operation, car.getCarInspection());
        break;
    }

    // Events are fetched after every car load, so filterEvents uses the current car id. The
    // request narrows only by event type, so car and operation are filtered here.
    eventsDisposable = eventDataSource.getEventSummaries(EventType.MAINTENANCE_OPERATION)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(maintenanceEvents -> onEventsLoaded(car, maintenanceEvents),
            this::onEventsError);
  }

  private void onEventsLoaded(Car car, List maintenanceEvents) throws Exception {
    showFilteredEvents(maintenanceEvents, car);
  }

  public void onDestroy() {
    // Clearing the view first makes callbacks that check it drop their results, and disposing
    // stops any load still running.
    view = null;

    if (eventsDisposable != null) {
      eventsDisposable.dispose();
    }

    if (operationDisposable != null) {
      operationDisposable.dispose();
    }
  }

  private void showFilteredEvents(List<EventSummary> eventList, Car car) {
    if (view == null) {
      timber.log.Timber.d("onEventListFetchSuccess called but view is null");
      return;
    }

    // For example, three OIL summaries for this car, one OIL summary for another car and two
    // REAR_TIRES summaries leave three timeline items on an OIL screen.
    eventList = filterEvents(eventList, car);

    final List<TimelineItem> timelineItems = new ArrayList<>();
    for (EventSummary event : eventList) {
      timelineItems.add(TimelineItem.create(event));
    }

    view.showEvents(timelineItems);
  }

  private void onEventsError(Throwable throwable) {
    if (view == null) {
      timber.log.Timber.d("onEventListFetchError called but view is null");
    } else {
      timber.log.Timber.e(throwable);
    }
  }

  private List<EventSummary> filterEvents(List<EventSummary> events, Car car) {
    final List<EventSummary> filteredEvents = new ArrayList<>();
    for (EventSummary event : events) {
      // Every summary must be a MaintenanceEvent or the cast throws. Operations are compared by
      // enum identity and car ids with equals.
      final MaintenanceEvent me = (MaintenanceEvent) event;
      if (me.getOperation() == operation && me.getCarId().equals(car.getCarId())) {
        filteredEvents.add(me);
      }
    }

    return filteredEvents;
  }

  public void onEditEvent(MaintenanceEvent maintenanceEvent) {
    if (view == null) {
      timber.log.Timber.d("onEditMaintenanceEvent called but view is null");
      return;
    }

    view.showEditDialog(maintenanceEvent.getOperation(), maintenanceEvent.getId(),
        maintenanceEvent.getDate());
  }

  public void onAddEvent() {
    if (view == null) {
      timber.log.Timber.d("onAddMaintenanceEvent called but view is null");
      return;
    }

    view.showAddDialog(operation);
  }

  /**
   * Both loads are cancelled before the car is reloaded, so an older event list cannot arrive
   * after the newer one. The event load restarts from onCarLoaded.
   */
  public void refresh() {
    if (eventsDisposable != null) {
      eventsDisposable.dispose();
    }

    if (operationDisposable != null) {
      operationDisposable.dispose();
    }

    operationDisposable = carDataSource.getCar()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::onCarLoaded, timber.log.Timber::e);
  }
}

package io.cytenix.akolyt.car.maintenance.details.operation;

import io.cytenix.akolyt.car.maintenance.MaintenanceEventManager;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.core.events.EventType;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

/**
 * Drives the add and edit dialogs of a maintenance operation: it fills the dialog for its mode,
 * checks the picked date and sends the operation to the server through MaintenanceEventManager.
 * Each outcome goes to the dialog, which hands it to the host through these listener calls:
 * onDeleteRequested(id) opens the delete confirmation of the event, onAdded reports an added
 * operation, onEdited an edited one and onSaveFailed a failure.
 */
public final class OperationPresenter {

    public enum OperationMode {
        ADD,
        EDIT
    }

    private final long operationId;
    private final Date date;
    private final ServiceItem operation;
    private final CarRepository carRepository;
    private final OperationMode mode;
    private final OperationView view;
    private final MaintenanceEventManager eventManager;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public OperationPresenter(long operationId, Date date, ServiceItem operation, CarRepository carRepository,
            OperationMode mode, OperationView view, MaintenanceEventManager eventManager) {
        this.operationId = operationId;
        this.date = date;
        this.operation = operation;
        this.carRepository = carRepository;
        this.mode = mode;
        this.view = view;
        this.eventManager = eventManager;
    }

    /** Fills the dialog: today's date for a new operation, the event's own date for an edit. */
    public void attach() {
        if (mode == OperationMode.ADD) {
            view.showAddState(new Date(), operation);
        } else {
            view.showEditState(operationId, date, operation);
        }
    }

    /** Adds the operation on the current car at the given date. */
    public void submitAdd(Date operationDate) {
        if (!isValid(operationDate)) {
            view.showDateError();
            return;
        }
        view.showLoading();
        disposables.add(carRepository.getLocalCar()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(car -> eventManager.addEvent(EventType.MAINTENANCE_OPERATION, operation, car.getCarId(),
                        operationDate, new MaintenanceEventManager.AddCallback() {
                            @Override
                            public void onSuccess(EventType eventType, ServiceItem item) {
                                view.notifyAdded();
                            }

                            @Override
                            public void onFailure(EventType eventType, ServiceItem item) {
                                view.notifySaveFailed();
                            }
                        }), error -> view.notifySaveFailed()));
    }

    /** Moves the edited event to the given date. */
    public void submitEdit(Date operationDate) {
        if (!isValid(operationDate)) {
            view.showDateError();
            return;
        }
        view.showLoading();
        eventManager.updateEvent(operationId, operationDate, new MaintenanceEventManager.EditCallback() {
            @Override
            public void onFailure() {
                view.notifySaveFailed();
            }

            @Override
            public void onSuccess(long id) {
                view.notifyEdited();
            }
        });
    }

    /** Asks the host to confirm the deletion of the edited event. */
    public void delete() {
        view.notifyDeleteRequested(operationId);
    }

    public void dispose() {
        disposables.dispose();
    }

    /** An operation is dated, and not later than now (the date picker offers no later day). */
    private static boolean isValid(Date operationDate) {
        return operationDate != null && !operationDate.after(new Date());
    }
}

/*
 * Records a maintenance operation for the local car as an event and reports its progress as a
 * stream of states. Both save and cancel go through runSetup, which emits IN_PROGRESS, loads the
 * local car and sends a MAINTENANCE_OPERATION event built from that car, the chosen date and the
 * operation type fixed at construction. The result is delivered on the Android main thread and
 * becomes SUCCESS or ERROR on the same subject that observeState hands out. dispose cancels the
 * stored subscription.
 */
package io.cytenix.akolyt.car.maintenance.setup;

import timber.log.Timber;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarMapper;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.core.events.EventApi;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;

import java.util.Calendar;
import java.util.Date;

public final class MaintenanceOperationSetupPresenter implements SetupOperationContract.SetupViewModel {

    private final CarRepository carDataSource;
    private final EventApi eventDataSource;
    private final ServiceItem operationType;
    /**
     * A PublishSubject replays nothing, so a state emitted before the view subscribes to
     * observeState never reaches that view.
     */
    private final io.reactivex.subjects.Subject<SetupOperationContract.SetupState> stateSubject;
    private io.reactivex.disposables.Disposable subscription;

    public MaintenanceOperationSetupPresenter(CarRepository carDataSource, EventApi eventDataSource, ServiceItem operationType) {
        this.carDataSource = carDataSource;
        this.eventDataSource = eventDataSource;
        this.operationType = operationType;
        stateSubject = io.reactivex.subjects.PublishSubject.create();
    }

    /**
     * No work starts here; the first call that does anything is save or cancel.
     */
    @Override
    public void attach() {
    }

    @Override
    public io.reactivex.Observable<SetupOperationContract.SetupState> observeState() {
        return getStateSubject();
    }

    @Override
    public void save(Calendar calendar) {
        runSetup(calendar);
    }

    @Override
    public void cancel() {
        // Passing null leaves the event date null; save sets it from the calendar.
        runSetup(null);
    }

    private void runSetup(Calendar calendar) {
        getStateSubject().onNext(SetupOperationContract.SetupState.IN_PROGRESS);

        // Only the instant in milliseconds is kept, so the calendar's time zone is not carried
        // into the event date.
        final Date maintenanceDate = (calendar == null) ? null : new Date(calendar.getTimeInMillis());

        // Loading the car and creating the event run on the io scheduler, while the success and
        // error callbacks run on the main thread, so every state after IN_PROGRESS reaches
        // observers there.
        subscription = carDataSource.getLocalCar()
                .flatMap((io.reactivex.functions.Function) car -> eventDataSource.createEvent(buildEvent((Car) car, maintenanceDate)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer) result -> onSetupSuccess(),
                        (io.reactivex.functions.Consumer) error -> onSetupError((Throwable) error));
    }

    /**
     * Runs inside the flatMap lambda, so an exception thrown while building the event reaches
     * onSetupError and becomes ERROR instead of escaping to the caller.
     */
    private EventDTO buildEvent(Car car, Date date) {
        EventDTO eventDto = new EventDTO();
        eventDto.setType(EventTypeDTO.MAINTENANCE_OPERATION);
        // The mapper throws for a null or unmapped operation type, and that exception follows the
        // same error path.
        eventDto.setMaintenanceOperationType(OperationTypeMapper.toOperationTypeDto(operationType));
        eventDto.setCar(new CarMapper().toDto(car));
        eventDto.setDate(date);
        return eventDto;
    }

    @Override
    public void dispose() {
        // The field stays null until save or cancel has been called once.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public io.reactivex.subjects.Subject<SetupOperationContract.SetupState> getStateSubject() {
        return stateSubject;
    }

    /**
     * Only logs and emits SUCCESS; the value returned by createEvent is not used.
     */
    private void onSetupSuccess() {
        Timber.d("Operation setup", new Object[0]);

        getStateSubject().onNext(SetupOperationContract.SetupState.SUCCESS);
    }

    /**
     * The error is logged with its stack trace before ERROR is emitted.
     */
    private void onSetupError(Throwable error) {
        Timber.e(error, "Error setting up operation");
        getStateSubject().onNext(SetupOperationContract.SetupState.ERROR);
    }

}

package io.cytenix.akolyt.car.maintenance.setup;

import d.a.a_2;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarMapper;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.core.events.EventApi;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;

import java.util.Calendar;
import java.util.Date;

/**
 * Presenter that records one maintenance operation of a fixed type as an event on the local car.
 */
public final class MaintenanceOperationSetupPresenter implements MaintenanceBlockController.BlockPresenter {

    private final CarRepository carDataSource;
    private final EventApi eventDataSource;
    private final ServiceItem operationType;
    private final io.d.i.c_2<MaintenanceBlockController.State> stateSubject;
    private io.d.b.b_2 subscription;

    public MaintenanceOperationSetupPresenter(CarRepository carDataSource, EventApi eventDataSource, ServiceItem operationType) {
        this.carDataSource = carDataSource;
        this.eventDataSource = eventDataSource;
        this.operationType = operationType;
        stateSubject = io.d.i.b_2.i();
    }

    @Override
    public void attach() {
    }

    @Override
    public io.d.l<MaintenanceBlockController.State> getStateObservable() {
        return getStateSubject();
    }

    @Override
    public void startSetupAt(Calendar calendar) {
        runSetup(calendar);
    }

    @Override
    public void startSetupNow() {
        // Passing null leaves the event date null; startSetupAt sets it from the calendar.
        runSetup(null);
    }

    private void runSetup(Calendar calendar) {
        // Set before the chain is built, so IN_PROGRESS always comes before SUCCESS or ERROR.
        getStateSubject().b_(MaintenanceBlockController.State.IN_PROGRESS);

        // The date is taken from the calendar's millis here, so later changes to the calendar do
        // not reach the event.
        final Date maintenanceDate = (calendar == null) ? null : new Date(calendar.getTimeInMillis());

        // Each call replaces subscription, so dispose() reaches only the one from the latest call.
        subscription = carDataSource.getLocalCar()
                .a((io.d.d.e) car -> eventDataSource.createEvent(buildEvent((Car) car, maintenanceDate)))
                .b(io.d.h.a_2.b())
                .a(io.d.a.b.a_2.a())
                .a((io.d.d.d_2) result -> onSetupSuccess(),
                        (io.d.d.d_2) error -> onSetupError((Throwable) error));
    }

    /**
     * operationType is mapped on every call, so a ServiceItem with no case in OperationTypeMapper
     * fails here, not in the constructor.
     */
    private EventDTO buildEvent(Car car, Date date) {
        EventDTO eventDto = new EventDTO();
        eventDto.setType(EventTypeDTO.MAINTENANCE_OPERATION);
        eventDto.setMaintenanceOperationType(OperationTypeMapper.toOperationTypeDto(operationType));
        eventDto.setCar(new CarMapper().toDto(car));
        eventDto.setDate(date);
        return eventDto;
    }

    @Override
    public void dispose() {
        // Null until the first setup has run.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public io.d.i.c_2<MaintenanceBlockController.State> getStateSubject() {
        return stateSubject;
    }

    private void onSetupSuccess() {
        a_2.a("Operation setup", new Object[0]);

        getStateSubject().b_(MaintenanceBlockController.State.SUCCESS);
    }

    private void onSetupError(Throwable error) {
        a_2.b(error, "Error setting up operation");
        getStateSubject().b_(MaintenanceBlockController.State.ERROR);
    }

}

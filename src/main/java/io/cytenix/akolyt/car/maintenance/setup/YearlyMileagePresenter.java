package io.cytenix.akolyt.car.maintenance.setup;

import d.a.a_2;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;

/**
 * Saves a new yearly mileage onto the local car and reports progress as YearlyMileageState.
 */
public final class YearlyMileagePresenter implements YearlyMileageContract.YearlyMileageView {

    private final CarRepository carDataSource;
    private final io.d.i.c_2<YearlyMileageContract.YearlyMileageState> stateSubject;
    private io.d.b.b_2 subscription;

    public YearlyMileagePresenter(CarRepository carDataSource) {
        this.carDataSource = carDataSource;
        stateSubject = io.d.i.b_2.i();
    }

    @Override
    public void attach() {
    }

    @Override
    public io.d.l<YearlyMileageContract.YearlyMileageState> observeState() {
        return getStateSubject();
    }

    @Override
    public void setYearlyMileage(float aroundYearlyMileage) {
        // Set before the chain starts, so it always comes before SUCCESS or ERROR.
        getStateSubject().b_(YearlyMileageContract.YearlyMileageState.IN_PROGRESS);

        // The car is rebuilt with the new mileage and that result is saved. Each call replaces
        // subscription, so dispose() reaches only the latest one.
        subscription = carDataSource.getLocalCar()
                .d((io.d.d.e) new YearlyMileageUpdateFunction<>(aroundYearlyMileage))
                .a((io.d.d.e) car -> carDataSource.updateCar((Car) car))
                .b(io.d.h.a_2.b())
                .a(io.d.a.b.a_2.a())
                .a((io.d.d.d_2) result -> onSaveSuccess(),
                        (io.d.d.d_2) error -> onSaveError((Throwable) error));
    }

    @Override
    public void dispose() {
        // Null until setYearlyMileage has run.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public io.d.i.c_2<YearlyMileageContract.YearlyMileageState> getStateSubject() {
        return stateSubject;
    }

    private void onSaveSuccess() {
        a_2.a("Yearly mileage set", new Object[0]);

        getStateSubject().b_(YearlyMileageContract.YearlyMileageState.SUCCESS);
    }

    private void onSaveError(Throwable error) {
        a_2.b(error, "Error sending yearly mileage");
        getStateSubject().b_(YearlyMileageContract.YearlyMileageState.ERROR);
    }

}

/*
 * Stores a new yearly mileage on the locally saved car and reports progress as a stream of states.
 * setYearlyMileage emits IN_PROGRESS, loads the local car on the io scheduler, copies it with the
 * new value through YearlyMileageUpdateFunction and passes the copy to the repository update. The
 * outcome arrives on the main thread and becomes SUCCESS or ERROR on the subject returned by
 * observeState.
 */
package io.cytenix.akolyt.car.maintenance.setup;

import timber.log.Timber;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;

public final class YearlyMileagePresenter implements YearlyMileageContract.YearlyMileageView {

    private final CarRepository carDataSource;
    /**
     * A PublishSubject: states emitted before a view subscribes are not replayed to it.
     */
    private final io.reactivex.subjects.Subject<YearlyMileageContract.YearlyMileageState> stateSubject;
    private io.reactivex.disposables.Disposable subscription;

    public YearlyMileagePresenter(CarRepository carDataSource) {
        this.carDataSource = carDataSource;
        stateSubject = io.reactivex.subjects.PublishSubject.create();
    }

    @Override
    public void attach() {
    }

    @Override
    public io.reactivex.Observable<YearlyMileageContract.YearlyMileageState> observeState() {
        return getStateSubject();
    }

    @Override
    public void setYearlyMileage(float aroundYearlyMileage) {
        // IN_PROGRESS is emitted before any earlier save is cancelled, so a view sees it once for
        // every call.
        getStateSubject().onNext(YearlyMileageContract.YearlyMileageState.IN_PROGRESS);

        // The car is rebuilt with the new mileage and that result is saved. Each call disposes
        // and replaces the earlier subscription, so dispose() reaches the one still running.
        if (subscription != null) {
            // A save still in flight is cancelled here, so its SUCCESS or ERROR never arrives;
            // only the newest value gets a result.
            subscription.dispose();
        }
        // For an input of 12.5, the map step produces a car whose yearly mileage is 12500.0, and
        // updateCar saves that copy.
        subscription = carDataSource.getLocalCar()
                .map((io.reactivex.functions.Function) new YearlyMileageUpdateFunction<>(aroundYearlyMileage))
                .flatMap((io.reactivex.functions.Function) car -> carDataSource.updateCar((Car) car))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer) result -> onSaveSuccess(),
                        (io.reactivex.functions.Consumer) error -> onSaveError((Throwable) error));
    }

    @Override
    public void dispose() {
        // The field is null until setYearlyMileage has run once.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public io.reactivex.subjects.Subject<YearlyMileageContract.YearlyMileageState> getStateSubject() {
        return stateSubject;
    }

    private void onSaveSuccess() {
        Timber.d("Yearly mileage set", new Object[0]);

        getStateSubject().onNext(YearlyMileageContract.YearlyMileageState.SUCCESS);
    }

    private void onSaveError(Throwable error) {
        Timber.e(error, "Error sending yearly mileage");
        getStateSubject().onNext(YearlyMileageContract.YearlyMileageState.ERROR);
    }

}

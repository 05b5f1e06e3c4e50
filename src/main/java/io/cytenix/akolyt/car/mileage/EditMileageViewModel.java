/*
 * Loads the stored car on start and publishes its mileage divided by 1000 on a replaying stream.
 * Each typed text is compared with that value to drive the warning stream. setMileage copies the
 * car with the new mileage, sends it through CarRepository.updateCar, and reports PENDING, then
 * SUCCESS or ERROR. start must have loaded a value before setMileageInput can warn.
 */
package io.cytenix.akolyt.car.mileage;

import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import timber.log.Timber;

/**
 * The edit-mileage dialog's model: it shows the current car's mileage in kilometres, warns while
 * the typed value is below it, and saves a new mileage (in metres) on the car through the server.
 */
public final class EditMileageViewModel implements MileageContract.MileageViewModel {

    /** Car.copy keeps every field whose bit is set, so only the mileage (bit 9) is replaced. */
    private static final int KEEP_ALL_BUT_MILEAGE = ~(1 << 9);
    /**
     * 0x1FFFF sets bits 0 to 16 of the second mask, in the same way that ~(1 << 9), which is
     * 0xFFFFFDFF, leaves every bit but 9 set in the first mask.
     */
    private static final int KEEP_ALL = 0x1FFFF;

    private final CarRepository carDataSource;
    private final BehaviorSubject<Float> mileageSubject = BehaviorSubject.create();
    /**
     * Created with false, so an observer sees no warning until a typed value has been checked.
     */
    private final BehaviorSubject<Boolean> warningSubject = BehaviorSubject.createDefault(false);
    /**
     * Not replayed: only a view that is already subscribed sees the PENDING, SUCCESS or ERROR of a
     * save.
     */
    private final Subject<MileageContract.UpdateState> stateSubject = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public EditMileageViewModel(CarRepository carDataSource) {
        this.carDataSource = carDataSource;
    }

    @Override
    public void start() {
        disposables.add(carDataSource.getLocalCar()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(car -> {
                    if (car.getMileage() != null) {
                        // Stored metres become kilometres here: a stored 123456 is shown as
                        // 123.456. A car with no mileage emits nothing, so the stream stays empty.
                        mileageSubject.onNext(car.getMileage() / 1000);
                    }
                }, error -> Timber.e(error, "Error loading the car's mileage")));
    }

    @Override
    public void stop() {
        // clear, not dispose, so the container can take new subscriptions when start runs again;
        // it still cancels a save in progress.
        disposables.clear();
    }

    @Override
    public void setMileageInput(String input) {
        Float current = mileageSubject.getValue();
        boolean lower = false;
        try {
            // True only with a loaded mileage, non-empty text and a smaller number. With 120.5
            // loaded, "100" warns and "130" does not, while "abc" throws, is logged and leaves the
            // value false.
            lower = current != null && !input.isEmpty() && Float.parseFloat(input) < current;
        } catch (NumberFormatException error) {
            Timber.d("Not a mileage: %s", input);
        }
        warningSubject.onNext(lower);
    }

    @Override
    public void setMileage(float mileage) {
        stateSubject.onNext(MileageContract.UpdateState.PENDING);
        // The mileage goes into the copy as given, with no division by 1000 here.
        disposables.add(carDataSource.getLocalCar()
                .map(car -> Car.copy(car, 0, null, null, null, null, null, null, null, null, mileage, null, null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, KEEP_ALL_BUT_MILEAGE, KEEP_ALL, null))
                .flatMap(carDataSource::updateCar)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(car -> stateSubject.onNext(MileageContract.UpdateState.SUCCESS), error -> {
                    Timber.e(error, "Error saving the mileage");
                    stateSubject.onNext(MileageContract.UpdateState.ERROR);
                }));
    }

    @Override
    public BehaviorSubject<Float> observeMileage() {
        return mileageSubject;
    }

    @Override
    public Observable<Boolean> observeWarning() {
        return warningSubject;
    }

    @Override
    public Observable<MileageContract.UpdateState> observeState() {
        return stateSubject;
    }
}

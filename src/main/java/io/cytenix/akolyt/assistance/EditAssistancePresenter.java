/*
 * Loads the stored car once to fill two replaying streams, one for the company name and one for
 * the phone number. On save it copies that car with the two new values, sends it through
 * CarRepository.updateCar, and reports SAVING, then SUCCESS or ERROR, on a third stream. Work runs
 * on the io scheduler and results arrive on the main thread.
 */
package io.cytenix.akolyt.assistance;

import io.cytenix.akolyt.assistance.EditAssistance.SavingState;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import timber.log.Timber;

/**
 * The edit-assistance screen's presenter: it shows the current car's assistance company and phone
 * number, and saves new ones on the car through the server, reporting the save's progress.
 */
public final class EditAssistancePresenter implements EditAssistance.EditAssistanceView {

    /** Car.copy keeps every field whose bit is set: all but the assistance phone (15) and company (16). */
    private static final int KEEP_ALL = -1;
    /**
     * 0x7FFF sets bits 0 to 14 only, so bits 15 and 16 of this second mask are clear and those two
     * fields take the phoneNumber and companyName passed to Car.copy. The first mask, -1, has all
     * 32 bits set and keeps every field it covers.
     */
    private static final int KEEP_ALL_BUT_ASSISTANCE = 0x7FFF;

    private final CarRepository carDataSource;
    /**
     * BehaviorSubjects replay their latest value, so a view that subscribes after the car has
     * loaded still gets the name and number.
     */
    private final Subject<String> nameStream = BehaviorSubject.create();
    private final Subject<String> phoneStream = BehaviorSubject.create();
    /**
     * A PublishSubject does not replay, so a status emitted before the view subscribes, such as an
     * early SAVING, is lost to that view.
     */
    private final Subject<SavingState> statusStream = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public EditAssistancePresenter(CarRepository carDataSource) {
        this.carDataSource = carDataSource;
    }

    public Subject<String> getNameStream() {
        return nameStream;
    }

    public Subject<String> getPhoneStream() {
        return phoneStream;
    }

    public Subject<SavingState> getStatusStream() {
        return statusStream;
    }

    /** Null fields are skipped, so a field the car has no value for stays empty. */
    public void subscribeCarData() {
        disposables.add(carDataSource.getLocalCar()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(car -> {
                    if (car.getAssistanceCompanyName() != null) {
                        nameStream.onNext(car.getAssistanceCompanyName());
                    }
                    if (car.getAssistancePhoneNumber() != null) {
                        phoneStream.onNext(car.getAssistancePhoneNumber());
                    }
                }, error -> Timber.e(error, "Error loading the assistance contact")));
    }

    public void save(String companyName, String phoneNumber) {
        // SAVING is emitted at once on the calling thread, before the car is even read.
        statusStream.onNext(SavingState.SAVING);
        disposables.add(carDataSource.getLocalCar()
                .map(car -> Car.copy(car, 0, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, phoneNumber, companyName, KEEP_ALL, KEEP_ALL_BUT_ASSISTANCE, null))
                .flatMap(carDataSource::updateCar)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(car -> statusStream.onNext(SavingState.SUCCESS), error -> {
                    Timber.e(error, "Error saving the assistance contact");
                    statusStream.onNext(SavingState.ERROR);
                }));
    }

    @Override
    public void dispose() {
        // After dispose the CompositeDisposable stays disposed, so any later subscribeCarData or
        // save is cancelled as soon as it is added.
        disposables.dispose();
    }
}

/*
 * Loads the locally stored car and pushes its assistance contact values into two BehaviorSubjects
 * that the dialogs subscribe to, and records an assistance-call event through the event API. Both
 * chains read on the io scheduler and deliver on the Android main thread. The Disposable of each
 * chain is kept in a field so dispose can cancel it. The subjects themselves are never completed
 * here.
 */
package io.cytenix.akolyt.assistance;

import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.events.EventApi;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.Date;

/**
 * Presenter for assistance dialogs
 */
public final class AssistanceViewModel implements AssistanceContract {

    private final CarRepository carDataSource;
    private final EventApi eventDataSource;
    /**
     * Set by subscribeCarData so dispose can cancel the car load. A later call replaces the
     * reference.
     */
    private Disposable CarSubscription;
    /**
     * Set by sendAssistanceCall for the same purpose.
     */
    private Disposable eventSubscription;
    private final Subject<String> companyNameSubject;
    private final Subject<String> phoneNumberSubject;

    public AssistanceViewModel(CarRepository carDataSource, EventApi eventDataSource) {
        this.carDataSource = carDataSource;
        this.eventDataSource = eventDataSource;
        // Each subject keeps its latest value and replays it to new subscribers, which lets
        // dialPhone read a number that was loaded earlier.
        final BehaviorSubject<String> companyNameSubject = BehaviorSubject.create();
        this.companyNameSubject = companyNameSubject;
        final BehaviorSubject<String> phoneNumberSubject = BehaviorSubject.create();
        this.phoneNumberSubject = phoneNumberSubject;
    }

    public Subject<String> getCompanyNameStream() {
        return companyNameSubject;
    }

    public Subject<String> getPhoneNumberStream() {
        return phoneNumberSubject;
    }

    @Override
    public void subscribeCarData() {
        this.CarSubscription = this.carDataSource.getLocalCar().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                (Consumer) new Consumer() {
                    public final void applyCar(Car car) {
                        // The phone number goes to the company-name stream, which the dialogs show in the phone field and dial
                        String phoneNumber = car.getAssistancePhoneNumber();
                        // RxJava 2 subjects throw on null values, so a missing field leaves that
                        // stream at its previous value or empty.
                        if (phoneNumber != null) {
                            getCompanyNameStream().onNext(phoneNumber);
                        }
                        String companyName = car.getAssistanceCompanyName();
                        if (companyName != null) {
                            getPhoneNumberStream().onNext(companyName);
                        }
                    }

                    @Override
                    public void accept(Object object) {
                        applyCar((Car) object);
                    }
                },
                (Consumer<Throwable>) LoadErrorLogger.INSTANCE);
    }

    public void sendAssistanceCall() {
        // The event is built before the car is known. Its CarDTO starts empty, and EventCarBinder
        // fills in the id later.
        EventDTO event = new EventDTO();
        event.setType(EventTypeDTO.ASSISTANCE_PROVIDER_CALL);
        event.setDate(new Date());
        event.setCar(new CarDTO());
        // zip emits only when both Singles succeed, so a failed car load skips createEvent and
        // ends in SendErrorLogger.
        this.eventSubscription = this.carDataSource.getLocalCar().map((Function) CarIdMapper.INSTANCE).zipWith(
                (SingleSource) Single.just(event), (BiFunction) EventCarBinder.INSTANCE).flatMap((Function) new Function() {
                    // The value that reaches SuccessLogger is createEvent's result, not the zipped
                    // event.
                    public final Single persistEvent(EventDTO it) {
                        return eventDataSource.createEvent(it);
                    }

                    @Override
                    public Object apply(Object t) {
                        return persistEvent((EventDTO) t);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) SuccessLogger.INSTANCE, (Consumer) SendErrorLogger.INSTANCE);
    }

    @Override
    public void dispose() {
        // The null checks allow dispose to be called before either chain has been started.
        Disposable carSubscription = this.CarSubscription;
        if (carSubscription != null) {
            carSubscription.dispose();
        }

        Disposable eventSubscription = this.eventSubscription;
        if (eventSubscription != null) {
            eventSubscription.dispose();
        }
    }
}

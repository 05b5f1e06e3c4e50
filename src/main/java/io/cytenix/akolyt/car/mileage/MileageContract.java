/*
 * Contract between the mileage dialog and its view model: raw text input and saving go in, and
 * mileage, warning and save-state streams come out, with the state being PENDING, SUCCESS or
 * ERROR.
 */
package io.cytenix.akolyt.car.mileage;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;
import io.cytenix.akolyt.Presenter;

public interface MileageContract {
    interface MileageViewModel extends Presenter {
        void setMileage(float mileage);

        void setMileageInput(String input);

        BehaviorSubject<Float> observeMileage();

        Observable<Boolean> observeWarning();

        Observable<UpdateState> observeState();
    }

    enum UpdateState {
        PENDING,
        SUCCESS,
        ERROR
    }
}

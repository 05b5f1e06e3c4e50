/*
 * Declares what the check-up screen needs from its presenter, a recommendation stream, a state
 * stream and cancelling loading, plus the four screen states.
 */
package io.cytenix.akolyt.trip.checkup;

import io.reactivex.Observable;
import io.cytenix.akolyt.Presenter;
import io.cytenix.core.checkup.pre.PreTripCheckUp;

public interface CheckUpContract {

    public interface CheckUpPresenter extends Presenter {
        Observable<PreTripCheckUp> observeRecommendation();

        Observable<CheckUpState> observeState();

        void cancelLoading();
    }

    public enum CheckUpState {
        LOADING,
        RECOMMENDATION_FETCHED,
        NO_RECOMMENDATION_FOUND,
        ERROR
    }
}

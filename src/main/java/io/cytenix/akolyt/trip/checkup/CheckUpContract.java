package io.cytenix.akolyt.trip.checkup;

import io.d.l;
import io.cytenix.akolyt.Presenter;
import io.cytenix.core.checkup.pre.PreTripCheckUp;

public interface CheckUpContract {

    public interface CheckUpPresenter extends Presenter {
        l<PreTripCheckUp> observeRecommendation();

        l<CheckUpState> observeState();
    }

    /**
     * Each constant selects exactly one of the activity's view groups and a toolbar title.
     */
    public enum CheckUpState {
        LOADING,
        RECOMMENDATION_FETCHED,
        NO_RECOMMENDATION_FOUND,
        ERROR
    }
}

package io.cytenix.akolyt.trip.checkup;

import b.e.b.j;

import io.d.l;
import io.d.p;
import io.cytenix.core.checkup.pre.PreTripCheckUp;

import java.util.concurrent.TimeUnit;

/**
 * stateSubject is seeded with LOADING, while recommendationSubject is built without a value, so
 * observers get no recommendation until a fetch succeeds.
 */
public final class CheckUpPresenter implements CheckUp.Presenter {

    private final CheckUpService checkUpService;
    private io.d.b.b_2 disposable;
    private final io.d.i.a_2<PreTripCheckUp> recommendationSubject;
    private final io.d.i.a_2<CheckUp.State> stateSubject;

    public CheckUpPresenter(CheckUpService checkUpService) {
        j.b(checkUpService, "checkUpService");
        this.checkUpService = checkUpService;
        io.d.i.a_2<PreTripCheckUp> create = io.d.i.a_2.i();
        j.a(create, "BehaviorSubject.create()");
        this.recommendationSubject = create;
        io.d.i.a_2<CheckUp.State> createDefault = io.d.i.a_2.b(CheckUp.State.LOADING);
        j.a(createDefault, "BehaviorSubject.createDe…lt(CheckUp.State.LOADING)");
        this.stateSubject = createDefault;
    }

    @Override
    public l<PreTripCheckUp> observeRecommendation() {
        return getRecommendationSubject();
    }

    @Override
    public l<CheckUp.State> observeState() {
        return getStateSubject();
    }

    public io.d.i.a_2<PreTripCheckUp> getRecommendationSubject() {
        return this.recommendationSubject;
    }

    public io.d.i.a_2<CheckUp.State> getStateSubject() {
        return this.stateSubject;
    }

    @Override
    public void loadRecommendation() {
        // Reset to LOADING first, so a retry after ERROR or NO_RECOMMENDATION_FOUND shows loading
        // again.
        getStateSubject().b_(CheckUp.State.LOADING);
        // Waits two seconds before fetching the recommendation
        p<PreTripCheckUp> singleObserver = p
                .a(2L, TimeUnit.SECONDS)
                .a((io.d.d.e) (l -> checkUpService.fetchRecommendation()))
                .b(io.d.h.a_2.b())
                .a(io.d.a.b.a_2.a());
        // Each call replaces disposable, so cancelLoading only reaches the most recent load. Any
        // failure ends in ERROR and leaves recommendationSubject unchanged.
        disposable = singleObserver.a((io.d.d.d_2<PreTripCheckUp>) (recommendation -> {
                    // A missing safety capital counts as no recommendation, even if the check-up
                    // carries recommendations. The previous recommendation stays published.
                    if (recommendation.getSafetyCapital() == null) {
                        getStateSubject().b_(CheckUp.State.NO_RECOMMENDATION_FOUND);
                    } else {
                        getRecommendationSubject().b_(recommendation);
                        getStateSubject().b_(CheckUp.State.RECOMMENDATION_FETCHED);
                    }
                }),
                (io.d.d.d_2<Throwable>) (throwable -> getStateSubject().b_(CheckUp.State.ERROR))
        );
    }

    @Override
    public void cancelLoading() {
        // Null until loadRecommendation has run once. Cancelling emits no state, so observers keep
        // the last one, usually LOADING.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}

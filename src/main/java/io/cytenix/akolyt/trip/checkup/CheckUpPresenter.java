package io.cytenix.akolyt.trip.checkup;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.cytenix.core.checkup.pre.PreTripCheckUp;

import java.util.concurrent.TimeUnit;

/**
 * stateSubject is seeded with LOADING, while recommendationSubject is built without a value, so
 * observers get no recommendation until a fetch succeeds.
 */
public final class CheckUpPresenter implements CheckUp.Presenter {

    private final CheckUpService checkUpService;
    private io.reactivex.disposables.Disposable disposable;
    private final io.reactivex.subjects.BehaviorSubject<PreTripCheckUp> recommendationSubject;
    private final io.reactivex.subjects.BehaviorSubject<CheckUp.State> stateSubject;

    public CheckUpPresenter(CheckUpService checkUpService) {
        Intrinsics.checkParameterIsNotNull(checkUpService, "checkUpService");
        this.checkUpService = checkUpService;
        io.reactivex.subjects.BehaviorSubject<PreTripCheckUp> create = io.reactivex.subjects.BehaviorSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(create, "BehaviorSubject.create()");
        this.recommendationSubject = create;
        io.reactivex.subjects.BehaviorSubject<CheckUp.State> createDefault = io.reactivex.subjects.BehaviorSubject.subscribeOn(CheckUp.State.LOADING);
        Intrinsics.checkExpressionValueIsNotNull(createDefault, "BehaviorSubject.createDe…lt(CheckUp.State.LOADING)");
        this.stateSubject = createDefault;
    }

    @Override
    public Observable<PreTripCheckUp> observeRecommendation() {
        return getRecommendationSubject();
    }

    @Override
    public Observable<CheckUp.State> observeState() {
        return getStateSubject();
    }

    public io.reactivex.subjects.BehaviorSubject<PreTripCheckUp> getRecommendationSubject() {
        return this.recommendationSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<CheckUp.State> getStateSubject() {
        return this.stateSubject;
    }

    @Override
    public void loadRecommendation() {
        // Reset to LOADING first, so a retry after ERROR or NO_RECOMMENDATION_FOUND shows loading
        // again.
        getStateSubject().onNext(CheckUp.State.LOADING);
        // Waits two seconds before fetching the recommendation
        Single<PreTripCheckUp> singleObserver = Single
                .timer(2L, TimeUnit.SECONDS)
                .flatMap((io.reactivex.functions.Function) (l -> checkUpService.fetchRecommendation()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // Each call replaces disposable, so cancelLoading only reaches the most recent load. Any
        // failure ends in ERROR and leaves recommendationSubject unchanged.
        disposable = singleObserver.subscribe((io.reactivex.functions.Consumer<PreTripCheckUp>) (recommendation -> {
                    // A missing safety capital counts as no recommendation, even if the check-up
                    // carries recommendations. The previous recommendation stays published.
                    if (recommendation.getSafetyCapital() == null) {
                        getStateSubject().onNext(CheckUp.State.NO_RECOMMENDATION_FOUND);
                    } else {
                        getRecommendationSubject().onNext(recommendation);
                        getStateSubject().onNext(CheckUp.State.RECOMMENDATION_FETCHED);
                    }
                }),
                (io.reactivex.functions.Consumer<Throwable>) (throwable -> getStateSubject().onNext(CheckUp.State.ERROR))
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

/*
 * Loads a pre-trip check-up from CheckUpService after a fixed delay and publishes the progress
 * through two BehaviorSubjects: one for the fetched check-up and one for the screen state. start
 * drives the state to LOADING and then, unless cancelled, to one of NO_RECOMMENDATION_FOUND,
 * RECOMMENDATION_FETCHED or ERROR. cancelLoading stops a load that is still in flight. Both
 * subjects replay their latest value, so an observer that subscribes late still gets the current
 * state and the last check-up.
 */
package io.cytenix.akolyt.trip.checkup;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.cytenix.core.checkup.pre.PreTripCheckUp;

import java.util.concurrent.TimeUnit;

public final class CheckUpPresenter implements CheckUpContract.CheckUpPresenter {

    private final CheckUpService checkUpService;
    private io.reactivex.disposables.Disposable disposable;
    /**
     * Has no initial value, so observeRecommendation emits nothing until a check-up with a safety
     * capital arrives.
     */
    private final io.reactivex.subjects.BehaviorSubject<PreTripCheckUp> recommendationSubject;
    private final io.reactivex.subjects.BehaviorSubject<CheckUpContract.CheckUpState> stateSubject;

    public CheckUpPresenter(CheckUpService checkUpService) {
        Intrinsics.checkParameterIsNotNull(checkUpService, "checkUpService");
        this.checkUpService = checkUpService;
        io.reactivex.subjects.BehaviorSubject<PreTripCheckUp> create = io.reactivex.subjects.BehaviorSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(create, "BehaviorSubject.create()");
        this.recommendationSubject = create;
        // Starts at LOADING, so a view that subscribes before start runs still shows the loading
        // state.
        io.reactivex.subjects.BehaviorSubject<CheckUpContract.CheckUpState> createDefault = io.reactivex.subjects.BehaviorSubject.createDefault(CheckUpContract.CheckUpState.LOADING);
        Intrinsics.checkExpressionValueIsNotNull(createDefault, "BehaviorSubject.createDe…lt(CheckUp.State.LOADING)");
        this.stateSubject = createDefault;
    }

    @Override
    public Observable<PreTripCheckUp> observeRecommendation() {
        return getRecommendationSubject();
    }

    @Override
    public Observable<CheckUpContract.CheckUpState> observeState() {
        return getStateSubject();
    }

    public io.reactivex.subjects.BehaviorSubject<PreTripCheckUp> getRecommendationSubject() {
        return this.recommendationSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<CheckUpContract.CheckUpState> getStateSubject() {
        return this.stateSubject;
    }

    @Override
    public void start() {
        // Set again here so that a repeated start, called after an earlier result, puts the view
        // back into loading.
        getStateSubject().onNext(CheckUpContract.CheckUpState.LOADING);
        // Waits two seconds before fetching the recommendation
        Single<PreTripCheckUp> singleObserver = Single
                .timer(2L, TimeUnit.SECONDS)
                .flatMap((io.reactivex.functions.Function) (l -> checkUpService.fetchRecommendation()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // Each call disposes the previous load before replacing disposable. Any
        // failure ends in ERROR and leaves recommendationSubject unchanged.
        cancelLoading();
        // Because of observeOn, both callbacks run on the Android main thread, so the subjects
        // emit to the view from there.
        disposable = singleObserver.subscribe((io.reactivex.functions.Consumer<PreTripCheckUp>) (recommendation -> {
                    // A check-up without a safety capital counts as no result: its recommendations
                    // are dropped and the recommendation subject keeps whatever value it held
                    // before.
                    if (recommendation.getSafetyCapital() == null) {
                        getStateSubject().onNext(CheckUpContract.CheckUpState.NO_RECOMMENDATION_FOUND);
                    } else {
                        getRecommendationSubject().onNext(recommendation);
                        getStateSubject().onNext(CheckUpContract.CheckUpState.RECOMMENDATION_FETCHED);
                    }
                }),
                (io.reactivex.functions.Consumer<Throwable>) (throwable -> getStateSubject().onNext(CheckUpContract.CheckUpState.ERROR))
        );
    }

    @Override
    public void cancelLoading() {
        // Null until start has run once. Cancelling emits no state, so observers keep
        // the last one, usually LOADING.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}

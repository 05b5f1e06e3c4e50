/*
 * Loads one trip's details and, from that result, its post-trip stats, its recorded locations and
 * a timeline of stat items. Each of these is published through its own BehaviorSubject for the
 * view. start is the entry point, and onTripFetched starts fetchStats and fetchLocations only
 * after the trip arrives, so those requests never run if the trip fails. All results are observed
 * on the Android main thread. FunctionConsumer-wrapped function reference objects route the Rx
 * callbacks to private handlers, and dispose cancels whatever requests were started.
 */
package io.cytenix.akolyt.trip.details;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import io.reactivex.Single;
import io.cytenix.akolyt.Presenter;
import io.cytenix.akolyt.model.LocationsList;
import io.cytenix.akolyt.profile.UserStorage;
import io.cytenix.akolyt.timeline.TripDetail;
import io.cytenix.akolyt.timeline.TripDetailMapper;
import io.cytenix.akolyt.trip.TripLocationsLoader;
import io.cytenix.akolyt.trip.statistics.TripStatItem;
import io.cytenix.akolyt.trip.statistics.TripStatisticsBuilder;
import io.cytenix.core.checkup.post.PostTripCheckUp;
import io.cytenix.core.network.ApiService;
import io.cytenix.dto.UserDTO;

import java.util.List;

public final class TripDetailsPresenter implements Presenter {

    private final TripDetailMapper tripDetailBuilder;
    private final TripLocationsLoader locationRepository;
    private final long tripId;
    /**
     * Passed unchanged to getTripDetails and inverted for loadLocations, so the two loads always
     * get opposite flags.
     */
    private final boolean cachedOnly;
    private final UserStorage userRepository;
    private final ApiService serverApi;
    private final TripStatisticsBuilder statProvider;
    private final io.reactivex.subjects.BehaviorSubject<TripDetail> tripSubject;
    private final io.reactivex.subjects.BehaviorSubject<LocationsList> locationsSubject;
    private final io.reactivex.subjects.BehaviorSubject<Boolean> loadingSubject;
    private final io.reactivex.subjects.BehaviorSubject<LocationState> locationsStateSubject;
    private final io.reactivex.subjects.BehaviorSubject<PostTripCheckUp> statsSubject;
    private final io.reactivex.subjects.BehaviorSubject<List<TripStatItem>> timelineSubject;
    private final io.reactivex.subjects.BehaviorSubject<Integer> efficiencySubject;
    private io.reactivex.disposables.Disposable tripDisposable;
    private io.reactivex.disposables.Disposable locationsDisposable;
    private io.reactivex.disposables.Disposable locationsRetryDisposable;
    private io.reactivex.disposables.Disposable statsDisposable;

    public TripDetailsPresenter(TripDetailMapper tripDetailBuilder, TripLocationsLoader locationRepository,
                                long tripId, boolean cachedOnly, UserStorage userRepository,
                                ApiService serverApi, TripStatisticsBuilder statProvider) {
        Intrinsics.checkParameterIsNotNull(tripDetailBuilder, "tripDetailBuilder");
        Intrinsics.checkParameterIsNotNull(locationRepository, "locationRepository");
        Intrinsics.checkParameterIsNotNull(userRepository, "userRepository");
        Intrinsics.checkParameterIsNotNull(serverApi, "serverApi");
        Intrinsics.checkParameterIsNotNull(statProvider, "statProvider");
        this.tripDetailBuilder = tripDetailBuilder;
        this.locationRepository = locationRepository;
        this.tripId = tripId;
        this.cachedOnly = cachedOnly;
        this.userRepository = userRepository;
        this.serverApi = serverApi;
        this.statProvider = statProvider;
        io.reactivex.subjects.BehaviorSubject<TripDetail> create = io.reactivex.subjects.BehaviorSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(create, "BehaviorSubject.create()");
        this.tripSubject = create;
        io.reactivex.subjects.BehaviorSubject<LocationsList> create2 = io.reactivex.subjects.BehaviorSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(create2, "BehaviorSubject.create()");
        this.locationsSubject = create2;
        // Loading starts as true and is set to false once the trip request ends, whether it
        // succeeded or failed.
        io.reactivex.subjects.BehaviorSubject<Boolean> createDefault = io.reactivex.subjects.BehaviorSubject.createDefault(true);
        Intrinsics.checkExpressionValueIsNotNull(createDefault, "BehaviorSubject.createDefault(true)");
        this.loadingSubject = createDefault;
        // Location state starts at LOCATIONS_LOADING and stays there if the locations request is
        // never made, as happens when the trip fails.
        io.reactivex.subjects.BehaviorSubject<LocationState> createDefault2 = io.reactivex.subjects.BehaviorSubject.createDefault(LocationState.LOCATIONS_LOADING);
        Intrinsics.checkExpressionValueIsNotNull(createDefault2, "BehaviorSubject.createDe…nState.LOCATIONS_LOADING)");
        this.locationsStateSubject = createDefault2;
        io.reactivex.subjects.BehaviorSubject<PostTripCheckUp> create3 = io.reactivex.subjects.BehaviorSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(create3, "BehaviorSubject.create()");
        this.statsSubject = create3;
        io.reactivex.subjects.BehaviorSubject<List<TripStatItem>> create4 = io.reactivex.subjects.BehaviorSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(create4, "BehaviorSubject.create()");
        this.timelineSubject = create4;
        // Holds a whole percentage and gets a value only if the cached user has an average
        // efficiency.
        io.reactivex.subjects.BehaviorSubject<Integer> create5 = io.reactivex.subjects.BehaviorSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(create5, "BehaviorSubject.create()");
        this.efficiencySubject = create5;
    }

    public io.reactivex.subjects.BehaviorSubject<TripDetail> getTripSubject() {
        return this.tripSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<LocationsList> getLocationsSubject() {
        return this.locationsSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<Boolean> getLoadingSubject() {
        return this.loadingSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<LocationState> getLocationsStateSubject() {
        return this.locationsStateSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<PostTripCheckUp> getStatsSubject() {
        return this.statsSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<List<TripStatItem>> getTimelineSubject() {
        return this.timelineSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<Integer> getEfficiencySubject() {
        return this.efficiencySubject;
    }

    @Override
    public void start() {
        // tripId and cachedOnly are fixed at construction, so every start requests the same trip.
        Single<TripDetail> tripObservable = tripDetailBuilder.getTripDetails(tripId, cachedOnly)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // Local function objects that forward to onTripFetched and onErrorFetchingTrip. getName() and
        // getSignature() report that target's name and signature.
        final class OnTripFetchedReference extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
            @Override
            public Object invoke(Object o1) {
                invoke((TripDetail) o1);
                return Unit.INSTANCE;
            }

            /**
             * Rejects a null trip before handing it to onTripFetched.
             */
            public final void invoke(TripDetail p1) {
                Intrinsics.checkParameterIsNotNull(p1, "p1");
                onTripFetched(p1);
            }

            OnTripFetchedReference(TripDetailsPresenter receiver) {
                super(1, receiver);
            }

            @Override
            public final kotlin.reflect.KDeclarationContainer getOwner() {
                return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(TripDetailsPresenter.class);
            }

            @Override
            public final String getName() {
                return "onTripFetched";
            }

            @Override
            public final String getSignature() {
                return "onTripFetched(Lio/cytenix/akolyt/timeline/TripDetail;)V";
            }
        }
        // Wrapped in FunctionConsumer because subscribe takes Rx Consumers, while the handler is
        // held as a Kotlin Function1.
        kotlin.jvm.functions.Function1 onTripFetched = new OnTripFetchedReference(this);
        io.reactivex.functions.Consumer tripConsumer = new FunctionConsumer(onTripFetched);
        final class OnErrorFetchingTripReference extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
            @Override
            public Object invoke(Object o1) {
                invoke((Throwable) o1);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable p1) {
                Intrinsics.checkParameterIsNotNull(p1, "p1");
                onErrorFetchingTrip(p1);
            }

            OnErrorFetchingTripReference(TripDetailsPresenter receiver) {
                super(1, receiver);
            }

            @Override
            public final kotlin.reflect.KDeclarationContainer getOwner() {
                return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(TripDetailsPresenter.class);
            }

            @Override
            public final String getName() {
                return "onErrorFetchingTrip";
            }

            @Override
            public final String getSignature() {
                return "onErrorFetchingTrip(Ljava/lang/Throwable;)V";
            }
        }
        kotlin.jvm.functions.Function1 onErrorFetchingTrip = new OnErrorFetchingTripReference(this);
        // The Disposable is kept so that dispose can cancel a trip request that is still in
        // flight.
        tripDisposable = tripObservable.subscribe(tripConsumer, (io.reactivex.functions.Consumer) new FunctionConsumer(onErrorFetchingTrip));
    }

    private void onTripFetched(TripDetail trip) {
        // The trip is published before loading turns false, so a view that reacts to the loading
        // flag already has the trip.
        getTripSubject().onNext(trip);
        UserDTO dto = userRepository.getCachedUser();
        Double averageEfficiency;
        if (dto != null) {
            averageEfficiency = dto.getAverageEfficiency();
        } else {
            averageEfficiency = null;
        }
        if (averageEfficiency != null) {
            // Scaled by 100 and rounded to a whole percent: 0.834 gives 83.4, then 83.
            double averageEfficiencyFraction = ((Number) averageEfficiency).doubleValue();
            double averageEfficiencyPercent = 100;
            getEfficiencySubject().onNext((int) Math.round(averageEfficiencyFraction * averageEfficiencyPercent));
        }
        getLoadingSubject().onNext(false);
        // Uses the id carried by the fetched trip rather than the constructor's tripId.
        fetchStats(trip.getId());
        fetchLocations(trip);
        // The timeline items are built synchronously on the main thread from the same trip, after
        // both requests have been started.
        getTimelineSubject().onNext(statProvider.buildStatItems(trip));
    }

    private void fetchStats(long id) {
        // The stats request runs on the io scheduler and its result is delivered on the main
        // thread.
        Single<PostTripCheckUp> statsObservable = serverApi.getPostTripCheckUp(id).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.functions.Consumer<PostTripCheckUp> statsConsumer = stats -> {
            stats.getSafetyCapital();
            // Re-wraps the recommendations and the safety capital in a new PostTripCheckUp before
            // emitting it. The capital may be null, which the adapter draws as 0.0.
            getStatsSubject().onNext(new PostTripCheckUp(stats.getRecommendations(), stats.getSafetyCapital()));
        };
        kotlin.jvm.functions.Function1 errorLogger = ThrowableLogger.INSTANCE;
        // Stats errors are just logged through ThrowableLogger. statsSubject then never gets a
        // value, so the view keeps whatever it showed before.
        statsDisposable = statsObservable.subscribe(statsConsumer, (io.reactivex.functions.Consumer) (errorLogger != null ? new FunctionConsumer(errorLogger) : errorLogger));
    }

    private void fetchLocations(TripDetail trip) {
        // The trip is passed whole so that updateLocations can later read isLocationHidden from
        // it.
        Single<LocationsList> locationsObservable = locationRepository
                .loadLocations(trip, !cachedOnly)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // Runs on the main thread; the list is checked for null before updateLocations reads its
        // size.
        io.reactivex.functions.Consumer<LocationsList> locationsConsumer = (list) -> {
            Intrinsics.checkExpressionValueIsNotNull(list, "it");
            updateLocations(list, trip);
        };
        final class OnLocationsFetchErrorReference extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
            @Override
            public Object invoke(Object o1) {
                invoke((Throwable) o1);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable p1) {
                Intrinsics.checkParameterIsNotNull(p1, "p1");
                onLocationsFetchError(p1);
            }

            OnLocationsFetchErrorReference(TripDetailsPresenter receiver) {
                super(1, receiver);
            }

            @Override
            public final kotlin.reflect.KDeclarationContainer getOwner() {
                return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(TripDetailsPresenter.class);
            }

            @Override
            public final String getName() {
                return "onLocationsFetchError";
            }

            @Override
            public final String getSignature() {
                return "onLocationsFetchError(Ljava/lang/Throwable;)V";
            }
        }
        kotlin.jvm.functions.Function1 onLocationsFetchError = new OnLocationsFetchErrorReference(this);
        // Kept in locationsRetryDisposable, which dispose cancels together with the other
        // requests.
        locationsRetryDisposable = locationsObservable.subscribe(locationsConsumer, (io.reactivex.functions.Consumer) new FunctionConsumer(onLocationsFetchError));
    }

    /**
     * The locations subject is left untouched, so it keeps its last list, if it has one.
     */
    private void onLocationsFetchError(Throwable e) {
        timber.log.Timber.e(e);
        // A failed load and an empty list for a trip whose locations are not hidden end in the
        // same LOCATIONS_UNAVAILABLE state.
        getLocationsStateSubject().onNext(LocationState.LOCATIONS_UNAVAILABLE);
    }

    private void updateLocations(LocationsList list, TripDetail trip) {
        // Three cases: any points give LOADED followed by the list itself; an empty list for a
        // trip with hidden locations gives DISABLED; any other empty list gives UNAVAILABLE. The
        // list subject is fed only in the first case, and the state is emitted before the list.
        if (list.size() > 0) {
            getLocationsStateSubject().onNext(LocationState.LOCATIONS_LOADED);
            getLocationsSubject().onNext(list);
        } else if (trip.isLocationHidden()) {
            getLocationsStateSubject().onNext(LocationState.LOCATIONS_DISABLED);
        } else {
            getLocationsStateSubject().onNext(LocationState.LOCATIONS_UNAVAILABLE);
        }
    }

    private void onErrorFetchingTrip(Throwable e) {
        timber.log.Timber.e(e, "Error fetching trip");
        // Clears loading even on failure so the view can leave its loading state. The trip subject
        // receives nothing and no follow-up request is made.
        getLoadingSubject().onNext(false);
    }

    @Override
    public void dispose() {
        // Each field is null-checked because start may never have run, and the stats and locations
        // requests exist only after a trip has loaded.
        if (tripDisposable != null) {
            tripDisposable.dispose();
        }
        if (locationsDisposable != null) {
            locationsDisposable.dispose();
        }
        if (locationsRetryDisposable != null) {
            locationsRetryDisposable.dispose();
        }
        if (statsDisposable != null) {
            statsDisposable.dispose();
        }
    }
}

package io.cytenix.akolyt.trip.details;

import b.e.b.j;
import b.o;

import io.d.p;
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

/**
 * Loads one trip, then its stats, locations and timeline, and publishes each result on its own
 * subject. Loading starts true and the locations state starts LOCATIONS_LOADING.
 */
public final class TripDetailsPresenter implements Presenter {

    private final TripDetailMapper tripDetailBuilder;
    private final TripLocationsLoader locationRepository;
    private final long tripId;
    /**
     * Passed as is to the trip lookup; the locations loader receives its negation.
     */
    private final boolean cachedOnly;
    private final UserStorage userRepository;
    private final ApiService serverApi;
    private final TripStatisticsBuilder statProvider;
    private final io.d.i.a_2<TripDetail> tripSubject;
    private final io.d.i.a_2<LocationsList> locationsSubject;
    private final io.d.i.a_2<Boolean> loadingSubject;
    private final io.d.i.a_2<LocationState> locationsStateSubject;
    private final io.d.i.a_2<PostTripCheckUp> statsSubject;
    private final io.d.i.a_2<List<TripStatItem>> timelineSubject;
    private final io.d.i.a_2<Integer> efficiencySubject;
    private io.d.b.b_2 tripDisposable;
    private io.d.b.b_2 locationsDisposable;
    private io.d.b.b_2 locationsRetryDisposable;
    private io.d.b.b_2 statsDisposable;

    public TripDetailsPresenter(TripDetailMapper tripDetailBuilder, TripLocationsLoader locationRepository,
                                long tripId, boolean cachedOnly, UserStorage userRepository,
                                ApiService serverApi, TripStatisticsBuilder statProvider) {
        j.b(tripDetailBuilder, "tripDetailBuilder");
        j.b(locationRepository, "locationRepository");
        j.b(userRepository, "userRepository");
        j.b(serverApi, "serverApi");
        j.b(statProvider, "statProvider");
        this.tripDetailBuilder = tripDetailBuilder;
        this.locationRepository = locationRepository;
        this.tripId = tripId;
        this.cachedOnly = cachedOnly;
        this.userRepository = userRepository;
        this.serverApi = serverApi;
        this.statProvider = statProvider;
        io.d.i.a_2<TripDetail> create = io.d.i.a_2.i();
        j.a(create, "BehaviorSubject.create()");
        this.tripSubject = create;
        io.d.i.a_2<LocationsList> create2 = io.d.i.a_2.i();
        j.a(create2, "BehaviorSubject.create()");
        this.locationsSubject = create2;
        io.d.i.a_2<Boolean> createDefault = io.d.i.a_2.b(true);
        j.a(createDefault, "BehaviorSubject.createDefault(true)");
        this.loadingSubject = createDefault;
        io.d.i.a_2<LocationState> createDefault2 = io.d.i.a_2.b(LocationState.LOCATIONS_LOADING);
        j.a(createDefault2, "BehaviorSubject.createDe…nState.LOCATIONS_LOADING)");
        this.locationsStateSubject = createDefault2;
        io.d.i.a_2<PostTripCheckUp> create3 = io.d.i.a_2.i();
        j.a(create3, "BehaviorSubject.create()");
        this.statsSubject = create3;
        io.d.i.a_2<List<TripStatItem>> create4 = io.d.i.a_2.i();
        j.a(create4, "BehaviorSubject.create()");
        this.timelineSubject = create4;
        io.d.i.a_2<Integer> create5 = io.d.i.a_2.i();
        j.a(create5, "BehaviorSubject.create()");
        this.efficiencySubject = create5;
    }

    public io.d.i.a_2<TripDetail> getTripSubject() {
        return this.tripSubject;
    }

    public io.d.i.a_2<LocationsList> getLocationsSubject() {
        return this.locationsSubject;
    }

    public io.d.i.a_2<Boolean> getLoadingSubject() {
        return this.loadingSubject;
    }

    public io.d.i.a_2<LocationState> getLocationsStateSubject() {
        return this.locationsStateSubject;
    }

    public io.d.i.a_2<PostTripCheckUp> getStatsSubject() {
        return this.statsSubject;
    }

    public io.d.i.a_2<List<TripStatItem>> getTimelineSubject() {
        return this.timelineSubject;
    }

    public io.d.i.a_2<Integer> getEfficiencySubject() {
        return this.efficiencySubject;
    }

    @Override
    public void start() {
        p<TripDetail> tripObservable = tripDetailBuilder.getTripDetails(tripId, cachedOnly)
                .b(io.d.h.a_2.b())
                .a(io.d.a.b.a_2.a());
        // Local function objects that forward to onTripFetched and onErrorFetchingTrip. b() and
        // c() report that target's name and signature.
        final class OnTripFetchedReference extends b.e.b.i implements b.e.a.b_2 {
            @Override
            public Object a(Object o1) {
                a((TripDetail) o1);
                return o.a;
            }

            public final void a(TripDetail p1) {
                j.b(p1, "p1");
                onTripFetched(p1);
            }

            OnTripFetchedReference(TripDetailsPresenter receiver) {
                super(1, receiver);
            }

            @Override
            public final b.g.c_2 a() {
                return b.e.b.p.a(TripDetailsPresenter.class);
            }

            @Override
            public final String b() {
                return "onTripFetched";
            }

            @Override
            public final String c() {
                return "onTripFetched(Lio/cytenix/akolyt/timeline/TripDetail;)V";
            }
        }
        b.e.a.b_2 onTripFetched = new OnTripFetchedReference(this);
        // FunctionConsumer adapts the function to the callback type the subscription expects.
        io.d.d.d_2 tripConsumer = new FunctionConsumer(onTripFetched);
        final class OnErrorFetchingTripReference extends b.e.b.i implements b.e.a.b_2 {
            @Override
            public Object a(Object o1) {
                a((Throwable) o1);
                return o.a;
            }

            public final void a(Throwable p1) {
                j.b(p1, "p1");
                onErrorFetchingTrip(p1);
            }

            OnErrorFetchingTripReference(TripDetailsPresenter receiver) {
                super(1, receiver);
            }

            @Override
            public final b.g.c_2 a() {
                return b.e.b.p.a(TripDetailsPresenter.class);
            }

            @Override
            public final String b() {
                return "onErrorFetchingTrip";
            }

            @Override
            public final String c() {
                return "onErrorFetchingTrip(Ljava/lang/Throwable;)V";
            }
        }
        b.e.a.b_2 onErrorFetchingTrip = new OnErrorFetchingTripReference(this);
        // Calling start again replaces tripDisposable, so dispose only reaches the latest trip
        // subscription.
        tripDisposable = tripObservable.a(tripConsumer, (io.d.d.d_2) new FunctionConsumer(onErrorFetchingTrip));
    }

    private void onTripFetched(TripDetail trip) {
        // The trip is published before loading turns false, so anything reacting to the loading
        // flag can already read the trip.
        getTripSubject().b_(trip);
        UserDTO dto = userRepository.getCachedUser();
        Double averageEfficiency;
        if (dto != null) {
            averageEfficiency = dto.getAverageEfficiency();
        } else {
            averageEfficiency = null;
        }
        // The average efficiency is a fraction published as a rounded percent, e.g. 0.837 becomes
        // 84. With no cached user or no average, nothing is published and efficiencySubject stays
        // empty.
        if (averageEfficiency != null) {
            double averageEfficiencyFraction = ((Number) averageEfficiency).doubleValue();
            double averageEfficiencyPercent = 100;
            Double.isNaN(averageEfficiencyPercent);
            getEfficiencySubject().b_((int) Math.round(averageEfficiencyFraction * averageEfficiencyPercent));
        }
        // Loading ends as soon as the trip is in; stats and locations report through their own
        // subjects.
        getLoadingSubject().b_(false);
        // Stats, locations and timeline only start after a trip arrives. After a trip error none
        // of them run, and the locations state stays LOCATIONS_LOADING.
        fetchStats(trip.getId());
        fetchLocations(trip);
        getTimelineSubject().b_(statProvider.buildStatItems(trip));
    }

    private void fetchStats(long id) {
        p<PostTripCheckUp> statsObservable = serverApi.getPostTripCheckUp(id).b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a());
        // The stats are republished as a new PostTripCheckUp holding the same recommendations and
        // capital.
        io.d.d.d_2<PostTripCheckUp> statsConsumer = stats -> {
            stats.getSafetyCapital();
            getStatsSubject().b_(new PostTripCheckUp(stats.getRecommendations(), stats.getSafetyCapital()));
        };
        b.e.a.b_2 errorLogger = ThrowableLogger.INSTANCE;
        // Stats errors are only logged, and statsSubject stays empty.
        statsDisposable = statsObservable.a(statsConsumer, (io.d.d.d_2) (errorLogger != null ? new FunctionConsumer(errorLogger) : errorLogger));
    }

    private void fetchLocations(TripDetail trip) {
        p<LocationsList> locationsObservable = locationRepository
                .loadLocations(trip, !cachedOnly)
                .b(io.d.h.a_2.b())
                .a(io.d.a.b.a_2.a());
        io.d.d.d_2<LocationsList> locationsConsumer = (list) -> {
            j.a(list, "it");
            updateLocations(list, trip);
        };
        final class OnLocationsFetchErrorReference extends b.e.b.i implements b.e.a.b_2 {
            @Override
            public Object a(Object o1) {
                a((Throwable) o1);
                return o.a;
            }

            public final void a(Throwable p1) {
                j.b(p1, "p1");
                onLocationsFetchError(p1);
            }

            OnLocationsFetchErrorReference(TripDetailsPresenter receiver) {
                super(1, receiver);
            }

            @Override
            public final b.g.c_2 a() {
                return b.e.b.p.a(TripDetailsPresenter.class);
            }

            @Override
            public final String b() {
                return "onLocationsFetchError";
            }

            @Override
            public final String c() {
                return "onLocationsFetchError(Ljava/lang/Throwable;)V";
            }
        }
        b.e.a.b_2 onLocationsFetchError = new OnLocationsFetchErrorReference(this);
        // The locations subscription is stored in locationsRetryDisposable, which dispose also
        // releases.
        locationsRetryDisposable = locationsObservable.a(locationsConsumer, (io.d.d.d_2) new FunctionConsumer(onLocationsFetchError));
    }

    private void onLocationsFetchError(Throwable e) {
        // Logs the error and marks locations unavailable; any list published earlier stays on
        // locationsSubject.
        d.a.a_2.b(e);
        getLocationsStateSubject().b_(LocationState.LOCATIONS_UNAVAILABLE);
    }

    private void updateLocations(LocationsList list, TripDetail trip) {
        // A non-empty list wins even for trips that hide locations. An empty list means DISABLED
        // when the trip hides locations, otherwise UNAVAILABLE.
        if (list.size() > 0) {
            getLocationsStateSubject().b_(LocationState.LOCATIONS_LOADED);
            getLocationsSubject().b_(list);
        } else if (trip.isLocationHidden()) {
            getLocationsStateSubject().b_(LocationState.LOCATIONS_DISABLED);
        } else {
            getLocationsStateSubject().b_(LocationState.LOCATIONS_UNAVAILABLE);
        }
    }

    /**
     * Only the loading flag is cleared; tripSubject stays empty and no stats or locations are
     * requested.
     */
    private void onErrorFetchingTrip(Throwable e) {
        d.a.a_2.b(e, "Error fetching trip");
        getLoadingSubject().b_(false);
    }

    @Override
    public void dispose() {
        // Each handle may be null if its request never started, e.g. dispose before start or after
        // a trip error.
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

/*
 * Feeds the home screen. start fills one BehaviorSubject per card slot plus one for the user
 * header, and the view reads them through the stream methods, so a subscriber that arrives late
 * still gets the latest card. User, location, maintenance and last-trip data are fetched on the io
 * scheduler and delivered on the Android main thread, while the diagnostic, news and profile cards
 * are published synchronously inside start. Every asynchronous subscription goes into one
 * CompositeDisposable, which stop disposes. Errors are logged; only location and last-trip errors
 * can turn into fallback cards.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.car.diagnostic.DiagnosticDetails;
import io.cytenix.akolyt.car.diagnostic.DiagnosticRepository;

import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.car.LocationRepository;
import io.cytenix.core.car.PairingLookupException;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.core.car.SignatureException;
import io.cytenix.core.events.EventApi;
import io.cytenix.core.events.EventType;
import io.cytenix.core.progress.LevelProgress;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserDisplayInfo;
import io.cytenix.core.user.UserFacade;

import io.cytenix.dto.LocationEventDTO;
import io.cytenix.dto.MaintenanceItemDTO;
import io.cytenix.dto.PicturesDTO;

import java.net.URI;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class HomePresenterImpl implements HomeContract.HomePresenter {
    private final CarRepository carDataSource;
    private final LocationRepository carLocationService;
    private final DiagnosticRepository diagnosticRepository;
    /**
     * Holds the four asynchronous subscriptions; the synchronous cards add nothing to it.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables;
    private final EventApi eventDataSource;
    /**
     * Each BehaviorSubject keeps only its latest card and replays it to new subscribers; it starts
     * empty, so a slot emits nothing until its source first publishes.
     */
    private final io.reactivex.subjects.BehaviorSubject<HomeItem> lastTripSubject;
    private final io.reactivex.subjects.BehaviorSubject<HomeItem> maintenanceSubject;
    private final io.reactivex.subjects.BehaviorSubject<HomeItem> diagnosticSubject;
    private final io.reactivex.subjects.BehaviorSubject<HomeItem> locationSubject;
    private final io.reactivex.subjects.BehaviorSubject<HomeItem> newsSubject;
    private final io.reactivex.subjects.BehaviorSubject<HomeItem> profileSubject;
    /**
     * The only subject typed to ProfileItem, because it carries header data rather than a card for
     * the adapter list.
     */
    private final io.reactivex.subjects.BehaviorSubject<ProfileItem> userSubject;
    private final UserFacade userDataSource;

    @Override
    public io.reactivex.Observable<ProfileItem> userStream() {
        return getUserSubject();
    }

    @Override
    public io.reactivex.Observable<HomeItem> lastTripStream() {
        return getLastTripSubject();
    }

    @Override
    public io.reactivex.Observable<HomeItem> maintenanceStream() {
        return getMaintenanceSubject();
    }

    @Override
    public io.reactivex.Observable<HomeItem> diagnosticStream() {
        return getDiagnosticSubject();
    }

    @Override
    public io.reactivex.Observable<HomeItem> locationStream() {
        return getLocationSubject();
    }

    @Override
    public io.reactivex.Observable<HomeItem> newsStream() {
        return getNewsSubject();
    }

    @Override
    public io.reactivex.Observable<HomeItem> profileStream() {
        return getProfileSubject();
    }

    /**
     * These getters return the subjects themselves, not read-only views, so code holding the
     * presenter can also push values into them.
     */
    public io.reactivex.subjects.BehaviorSubject<ProfileItem> getUserSubject() {
        return this.userSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<HomeItem> getLastTripSubject() {
        return this.lastTripSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<HomeItem> getMaintenanceSubject() {
        return this.maintenanceSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<HomeItem> getDiagnosticSubject() {
        return this.diagnosticSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<HomeItem> getLocationSubject() {
        return this.locationSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<HomeItem> getNewsSubject() {
        return this.newsSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<HomeItem> getProfileSubject() {
        return this.profileSubject;
    }

    /**
     * The constructor only stores dependencies and creates empty subjects; no data is requested
     * until start.
     */
    public HomePresenterImpl(CarRepository carDataSource, UserFacade userDataSource, LocationRepository carLocationService, EventApi eventDataSource, DiagnosticRepository diagnosticRepository) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(carDataSource, "carDataSource");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(userDataSource, "userDataSource");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(carLocationService, "carLocationService");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(eventDataSource, "eventDataSource");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(diagnosticRepository, "diagnosticRepository");
        this.carDataSource = carDataSource;
        this.userDataSource = userDataSource;
        this.carLocationService = carLocationService;
        this.eventDataSource = eventDataSource;
        this.diagnosticRepository = diagnosticRepository;
        io.reactivex.subjects.BehaviorSubject subject = io.reactivex.subjects.BehaviorSubject.create();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.create()");
        this.userSubject = subject;
        subject = io.reactivex.subjects.BehaviorSubject.create();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.create()");
        this.lastTripSubject = subject;
        subject = io.reactivex.subjects.BehaviorSubject.create();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.create()");
        this.maintenanceSubject = subject;
        subject = io.reactivex.subjects.BehaviorSubject.create();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.create()");
        this.diagnosticSubject = subject;
        subject = io.reactivex.subjects.BehaviorSubject.create();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.create()");
        this.locationSubject = subject;
        subject = io.reactivex.subjects.BehaviorSubject.create();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.create()");
        this.newsSubject = subject;
        subject = io.reactivex.subjects.BehaviorSubject.create();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.create()");
        this.profileSubject = subject;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void start() {
        // Call order decides only when the synchronous cards are published; the asynchronous cards
        // arrive whenever their sources emit, in no fixed order among themselves.
        subscribeUser();
        subscribeLastTrip();
        subscribeMaintenance();
        subscribeLocation();
        subscribeDiagnostic();
        subscribeProfile();
        subscribeNews();
    }

    private final void subscribeUser() {
        // If getUser fails, UserErrorLogger logs it and the user stream keeps its last value, or
        // stays empty.
        this.disposables.add(this.userDataSource.getUser().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                publishProfile((User) o);
            }

            public final void publishProfile(User it) {
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // LevelProgress is built from the whole user, but only its progress percent is
                // passed on below.
                LevelProgress progress = new LevelProgress(it);
                String displayName = new UserDisplayInfo(it).getDisplayName();
                PicturesDTO pictures = it.getPictures();
                URI largeUrl;
                String pictureUrl;
                // The picture URL is null when the user has no pictures or the large URL is
                // missing; the assignment in the condition calls getLargeUrl only once.
                if (pictures != null && (largeUrl = pictures.getLargeUrl()) != null) {
                    pictureUrl = largeUrl.toString();
                } else {
                    pictureUrl = null;
                }
                HomePresenterImpl.this.getUserSubject().onNext(new ProfileItem(displayName, pictureUrl, it.getPoints(), it.getLevel(), progress.getProgressPercent()));
            }
        }, (io.reactivex.functions.Consumer) UserErrorLogger.INSTANCE));
    }

    private final void subscribeLocation() {
        // Each location event replaces the map card. Errors go to the second consumer, which can
        // swap in a fallback card.
        this.disposables.add(this.carLocationService.getLocation().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                publishLocation((LocationEventDTO) o);
            }

            public final void publishLocation(LocationEventDTO it) {
                // The date and coordinates are unboxed here, so a null among them throws inside
                // onNext. RxJava then ends this subscription and passes the exception to the error
                // consumer below, which logs it without publishing a card.
                HomePresenterImpl.this.getLocationSubject().onNext(new CarMapItem(new Date(it.getDate().longValue()), it.getLocation().getLatitude().doubleValue(), it.getLocation().getLongitude().doubleValue()));
            }
        }, (io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                handleLocationError((Throwable) o);
            }

            // A SignatureException shows the no-location card, and a PairingLookupException the
            // location-disabled card. Any other error only reaches Timber.e, so the location
            // stream keeps its previous card, or stays empty.
            public final void handleLocationError(Throwable error) {
                timber.log.Timber.e(error, "Error retrieving car location");
                if (error instanceof SignatureException) {
                    HomePresenterImpl.this.getLocationSubject().onNext(new NoLocationCarItem());
                } else if (error instanceof PairingLookupException) {
                    io.reactivex.subjects.BehaviorSubject<HomeItem> subject = HomePresenterImpl.this.getLocationSubject();
                    LocationDisabledCarItem item = new LocationDisabledCarItem();
                    subject.onNext(item);
                }
            }
        }));
    }

    /**
     * Reads the repository once, synchronously, on the calling thread. No disposable is added, so
     * later changes to the diagnostic are not picked up until start runs again.
     */
    private final void subscribeDiagnostic() {
        DiagnosticDetails diagnostic = this.diagnosticRepository.getDiagnostic();
        // A null diagnostic counts as 0 troubles, so a null diagnostic and an empty trouble list
        // both publish NoDiagnosticItem; for example, 2 troubles publish DiagnosticItem(2).
        if ((diagnostic != null ? diagnostic.getDiagnostic().getTroubles().size() : 0) > 0) {
            getDiagnosticSubject().onNext(new DiagnosticItem(diagnostic.getDiagnostic().getTroubles().size()));
            return;
        }
        io.reactivex.subjects.BehaviorSubject<HomeItem> diagnosticSubject = getDiagnosticSubject();
        HomeItem it = new NoDiagnosticItem();
        diagnosticSubject.onNext(it);
    }

    private final void subscribeMaintenance() {
        // Every car emission rebuilds the list and republishes the card, so only the latest car's
        // state is shown.
        this.disposables.add(this.carDataSource.getCar().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                publishMaintenance((Car) o);
            }

            public final void publishMaintenance(Car it) {
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // The list is empty when no service part has both a DTO and a condition, and that
                // case gets the not-set-up card.
                List<MaintenanceItem> items = buildMaintenanceList(it);
                if (items.isEmpty()) {
                    HomePresenterImpl.this.getMaintenanceSubject().onNext(new NotSetUpMaintenanceItem());
                    return;
                }
                // Lowest percentage first; when even that one is above 10, nothing is shown as due
                MaintenanceItem latest = (MaintenanceItem) kotlin.collections.CollectionsKt.first(kotlin.collections.CollectionsKt.sortedWith((Iterable) items, (Comparator) new ConditionComparator()));
                // For example, with wear percents 45.0 and 8.0, 8.0 sorts first and is published
                // because it is not above 10. With 45.0 and 12.0, 12.0 > 10 gives
                // NoMaintenanceItem. A value of exactly 10.0 is still published.
                if (latest.getWearPercent() > 10) {
                    HomePresenterImpl.this.getMaintenanceSubject().onNext(new NoMaintenanceItem());
                    return;
                }
                HomePresenterImpl.this.getMaintenanceSubject().onNext(latest);
            }
        }, (io.reactivex.functions.Consumer) CurrentCarErrorLogger.INSTANCE));
    }

    private final void subscribeLastTrip() {
        // NoLastTripItem is already substituted inside fetchLastTrip, so only other failures reach
        // LastTripErrorLogger.
        this.disposables.add(fetchLastTrip().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                publishLastTrip((HomeItem) o);
            }

            public final void publishLastTrip(HomeItem it) {
                HomePresenterImpl.this.getLastTripSubject().onNext(it);
            }
        }, (io.reactivex.functions.Consumer) LastTripErrorLogger.INSTANCE));
    }

    private final List<MaintenanceItem> buildMaintenanceList(Car car) {
        // The eight service parts sit in fixed slots; a slot stays null when its DTO is null or
        // toMaintenanceItem returns null.
        MaintenanceItem[] items = new MaintenanceItem[8];
        MaintenanceItemDTO dto = car.getFrontBrakes();
        items[0] = dto != null ? toMaintenanceItem(dto, ServiceItem.FRONT_BRAKES) : null;
        dto = car.getRearBrakes();
        items[1] = dto != null ? toMaintenanceItem(dto, ServiceItem.REAR_BRAKES) : null;
        dto = car.getFrontTires();
        items[2] = dto != null ? toMaintenanceItem(dto, ServiceItem.FRONT_TIRES) : null;
        dto = car.getRearTires();
        items[3] = dto != null ? toMaintenanceItem(dto, ServiceItem.REAR_TIRES) : null;
        dto = car.getAirConditioner();
        items[4] = dto != null ? toMaintenanceItem(dto, ServiceItem.AIR_CONDITIONER) : null;
        dto = car.getOil();
        items[5] = dto != null ? toMaintenanceItem(dto, ServiceItem.OIL) : null;
        dto = car.getTechnicalCheck();
        items[6] = dto != null ? toMaintenanceItem(dto, ServiceItem.TECHNICAL_CHECK) : null;
        dto = car.getCarInspection();
        items[7] = dto != null ? toMaintenanceItem(dto, ServiceItem.CAR_INSPECTION) : null;
        // listOfNotNull drops the null slots and keeps this order; because sortedWith is stable,
        // parts with equal wear then stay in this order too.
        return kotlin.collections.CollectionsKt.listOfNotNull(items);
    }

    private final MaintenanceItem toMaintenanceItem(MaintenanceItemDTO dto, ServiceItem serviceItem) {
        Double condition = dto.getCondition();
        // The condition is scaled to a percent: 0.08 becomes 8.0, which falls within the threshold
        // of 10 checked above. A null condition returns null, so that part is skipped.
        return condition != null ? new MaintenanceItem(serviceItem, ((double) 100) * condition.doubleValue()) : null;
    }

    private final void subscribeNews() {
        // Published once, synchronously, with a fixed URL string; nothing refreshes this card.
        NewsItem newsItem = new NewsItem("https://news.example/");
        getNewsSubject().onNext(newsItem);
    }

    private final void subscribeProfile() {
        // The profile card slot always receives the check-up card; user data travels separately
        // through userSubject.
        getProfileSubject().onNext(new HomeCheckUpItem());
    }

    private final io.reactivex.Single<HomeItem> fetchLastTrip() {
        // Trip summaries are flattened and cast to Trip, collected back into a list, and zipped
        // with the current user so only that user's trips remain. They are then flattened again
        // and the first one, in source order, becomes the card. firstOrError raises
        // NoSuchElementException when no trip matches, and NoSuchTripFallback turns that into
        // NoLastTripItem; a failed cast or a repository error passes through as an error.
        return this.eventDataSource.getEventSummaries(EventType.TRIP).flatMapObservable((io.reactivex.functions.Function) TripEventsFlattener.INSTANCE).map((io.reactivex.functions.Function) TripItemCast.INSTANCE).toList().zipWith((io.reactivex.SingleSource) this.userDataSource.getUser(), (io.reactivex.functions.BiFunction) UserTripFilter.INSTANCE).flatMapObservable((io.reactivex.functions.Function) TripItemsFlattener.INSTANCE).firstOrError().map((io.reactivex.functions.Function) TripItemToHomeItem.INSTANCE).onErrorResumeNext((io.reactivex.functions.Function) NoSuchTripFallback.INSTANCE);
    }

    @Override
    public void stop() {
        // A disposed CompositeDisposable disposes anything added to it afterwards, so calling
        // start after stop publishes only the synchronous cards.
        this.disposables.dispose();
    }
}

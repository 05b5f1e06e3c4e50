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

/**
 * Feeds each home card through its own stream and holds all subscriptions until stop.
 */
public final class HomePresenterImpl implements HomeContract.HomePresenter {
    private final CarRepository carDataSource;
    private final LocationRepository carLocationService;
    private final DiagnosticRepository diagnosticRepository;
    private final io.d.b.a_2 disposables;
    private final EventApi eventDataSource;
    private final io.d.i.a_2<HomeItem> lastTripSubject;
    private final io.d.i.a_2<HomeItem> maintenanceSubject;
    private final io.d.i.a_2<HomeItem> diagnosticSubject;
    private final io.d.i.a_2<HomeItem> locationSubject;
    private final io.d.i.a_2<HomeItem> newsSubject;
    private final io.d.i.a_2<HomeItem> profileSubject;
    private final io.d.i.a_2<ProfileItem> userSubject;
    private final UserFacade userDataSource;

    @Override
    public io.d.l<ProfileItem> userStream() {
        return getUserSubject();
    }

    @Override
    public io.d.l<HomeItem> lastTripStream() {
        return getLastTripSubject();
    }

    @Override
    public io.d.l<HomeItem> maintenanceStream() {
        return getMaintenanceSubject();
    }

    @Override
    public io.d.l<HomeItem> diagnosticStream() {
        return getDiagnosticSubject();
    }

    @Override
    public io.d.l<HomeItem> locationStream() {
        return getLocationSubject();
    }

    @Override
    public io.d.l<HomeItem> newsStream() {
        return getNewsSubject();
    }

    @Override
    public io.d.l<HomeItem> profileStream() {
        return getProfileSubject();
    }

    public io.d.i.a_2<ProfileItem> getUserSubject() {
        return this.userSubject;
    }

    public io.d.i.a_2<HomeItem> getLastTripSubject() {
        return this.lastTripSubject;
    }

    public io.d.i.a_2<HomeItem> getMaintenanceSubject() {
        return this.maintenanceSubject;
    }

    public io.d.i.a_2<HomeItem> getDiagnosticSubject() {
        return this.diagnosticSubject;
    }

    public io.d.i.a_2<HomeItem> getLocationSubject() {
        return this.locationSubject;
    }

    public io.d.i.a_2<HomeItem> getNewsSubject() {
        return this.newsSubject;
    }

    public io.d.i.a_2<HomeItem> getProfileSubject() {
        return this.profileSubject;
    }

    /**
     * Every stream gets its own subject here, so views can subscribe before start.
     */
    public HomePresenterImpl(CarRepository carDataSource, UserFacade userDataSource, LocationRepository carLocationService, EventApi eventDataSource, DiagnosticRepository diagnosticRepository) {
        b.e.b.j.b(carDataSource, "carDataSource");
        b.e.b.j.b(userDataSource, "userDataSource");
        b.e.b.j.b(carLocationService, "carLocationService");
        b.e.b.j.b(eventDataSource, "eventDataSource");
        b.e.b.j.b(diagnosticRepository, "diagnosticRepository");
        this.carDataSource = carDataSource;
        this.userDataSource = userDataSource;
        this.carLocationService = carLocationService;
        this.eventDataSource = eventDataSource;
        this.diagnosticRepository = diagnosticRepository;
        io.d.i.a_2 subject = io.d.i.a_2.i();
        b.e.b.j.a(subject, "BehaviorSubject.create()");
        this.userSubject = subject;
        subject = io.d.i.a_2.i();
        b.e.b.j.a(subject, "BehaviorSubject.create()");
        this.lastTripSubject = subject;
        subject = io.d.i.a_2.i();
        b.e.b.j.a(subject, "BehaviorSubject.create()");
        this.maintenanceSubject = subject;
        subject = io.d.i.a_2.i();
        b.e.b.j.a(subject, "BehaviorSubject.create()");
        this.diagnosticSubject = subject;
        subject = io.d.i.a_2.i();
        b.e.b.j.a(subject, "BehaviorSubject.create()");
        this.locationSubject = subject;
        subject = io.d.i.a_2.i();
        b.e.b.j.a(subject, "BehaviorSubject.create()");
        this.newsSubject = subject;
        subject = io.d.i.a_2.i();
        b.e.b.j.a(subject, "BehaviorSubject.create()");
        this.profileSubject = subject;
        this.disposables = new io.d.b.a_2();
    }

    /**
     * The diagnostic, profile and news cards are published during this call. The others wait on
     * their sources and keep their subscriptions in disposables.
     */
    @Override
    public void start() {
        subscribeUser();
        subscribeLastTrip();
        subscribeMaintenance();
        subscribeLocation();
        subscribeDiagnostic();
        subscribeProfile();
        subscribeNews();
    }

    private final void subscribeUser() {
        this.disposables.a(this.userDataSource.getUser().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a()).a((io.d.d.d_2) new io.d.d.d_2() {
            @Override
            public void accept(Object o) {
                publishProfile((User) o);
            }

            // A null picture set or a missing large URL gives a null pictureUrl; other fields are
            // copied from the user.
            public final void publishProfile(User it) {
                b.e.b.j.a(it, "it");
                LevelProgress progress = new LevelProgress(it);
                String displayName = new UserDisplayInfo(it).getDisplayName();
                PicturesDTO pictures = it.getPictures();
                URI largeUrl;
                String pictureUrl;
                if (pictures != null && (largeUrl = pictures.getLargeUrl()) != null) {
                    pictureUrl = largeUrl.toString();
                } else {
                    pictureUrl = null;
                }
                HomePresenterImpl.this.getUserSubject().b_(new ProfileItem(displayName, pictureUrl, it.getPoints(), it.getLevel(), progress.getProgressPercent()));
            }
        }, (io.d.d.d_2) UserErrorLogger.INSTANCE));
    }

    private final void subscribeLocation() {
        this.disposables.a(this.carLocationService.getLocation().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a()).a((io.d.d.d_2) new io.d.d.d_2() {
            @Override
            public void accept(Object o) {
                publishLocation((LocationEventDTO) o);
            }

            // The event's date, latitude and longitude must be present, since each is unboxed.
            public final void publishLocation(LocationEventDTO it) {
                HomePresenterImpl.this.getLocationSubject().b_(new CarMapItem(new Date(it.getDate().longValue()), it.getLocation().getLatitude().doubleValue(), it.getLocation().getLongitude().doubleValue()));
            }
        }, (io.d.d.d_2) new io.d.d.d_2() {
            @Override
            public void accept(Object o) {
                handleLocationError((Throwable) o);
            }

            // A SignatureException shows the no-location card, and a PairingLookupException the
            // location-disabled card. Any other error only reaches d.a.a_2.b, so the location
            // stream keeps its previous card, or stays empty.
            public final void handleLocationError(Throwable error) {
                d.a.a_2.b(error, "Error retrieving car location");
                if (error instanceof SignatureException) {
                    HomePresenterImpl.this.getLocationSubject().b_(new NoLocationCarItem());
                } else if (error instanceof PairingLookupException) {
                    io.d.i.a_2<HomeItem> subject = HomePresenterImpl.this.getLocationSubject();
                    LocationDisabledCarItem item = new LocationDisabledCarItem();
                    subject.b_(item);
                }
            }
        }));
    }

    /**
     * Reads once at start. A missing diagnostic or zero breakdowns gives NoDiagnosticItem; 2
     * breakdowns give DiagnosticItem(2).
     */
    private final void subscribeDiagnostic() {
        DiagnosticDetails diagnostic = this.diagnosticRepository.getDiagnostic();
        if ((diagnostic != null ? diagnostic.getDiagnostic().getBreakdowns().size() : 0) > 0) {
            getDiagnosticSubject().b_(new DiagnosticItem(diagnostic.getDiagnostic().getBreakdowns().size()));
            return;
        }
        io.d.i.a_2<HomeItem> diagnosticSubject = getDiagnosticSubject();
        HomeItem it = new NoDiagnosticItem();
        diagnosticSubject.b_(it);
    }

    private final void subscribeMaintenance() {
        this.disposables.a(this.carDataSource.getCar().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a()).a((io.d.d.d_2) new io.d.d.d_2() {
            @Override
            public void accept(Object o) {
                publishMaintenance((Car) o);
            }

            // No usable maintenance entries show the not-set-up card. Otherwise the least-worn
            // value decides: 8 shows that item as due, 15 shows NoMaintenanceItem.
            public final void publishMaintenance(Car it) {
                b.e.b.j.a(it, "it");
                List<MaintenanceItem> items = buildMaintenanceList(it);
                if (items.isEmpty()) {
                    HomePresenterImpl.this.getMaintenanceSubject().b_(new NotSetUpMaintenanceItem());
                    return;
                }
                // Lowest percentage first; when even that one is above 10, nothing is shown as due
                MaintenanceItem latest = (MaintenanceItem) b.a.h.c(b.a.h.a((Iterable) items, (Comparator) new ConditionComparator()));
                if (latest.getWearPercent() > 10) {
                    HomePresenterImpl.this.getMaintenanceSubject().b_(new NoMaintenanceItem());
                    return;
                }
                HomePresenterImpl.this.getMaintenanceSubject().b_(latest);
            }
        }, (io.d.d.d_2) CurrentCarErrorLogger.INSTANCE));
    }

    private final void subscribeLastTrip() {
        this.disposables.a(fetchLastTrip().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a()).a((io.d.d.d_2) new io.d.d.d_2() {
            @Override
            public void accept(Object o) {
                publishLastTrip((HomeItem) o);
            }

            public final void publishLastTrip(HomeItem it) {
                HomePresenterImpl.this.getLastTripSubject().b_(it);
            }
        }, (io.d.d.d_2) LastTripErrorLogger.INSTANCE));
    }

    /**
     * A slot stays null when its DTO is missing or has no condition.
     */
    private final List<MaintenanceItem> buildMaintenanceList(Car car) {
        MaintenanceItem[] items = new MaintenanceItem[8];
        MaintenanceItemDTO dto = car.getFrontTires();
        items[0] = dto != null ? toMaintenanceItem(dto, ServiceItem.FRONT_TIRES) : null;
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
        return b.a.h.c(items);
    }

    /**
     * Condition is scaled by 100, so 0.35 gives a wear percent of 35.0; a null condition gives
     * null.
     */
    private final MaintenanceItem toMaintenanceItem(MaintenanceItemDTO dto, ServiceItem serviceItem) {
        Double condition = dto.getCondition();
        return condition != null ? new MaintenanceItem(serviceItem, ((double) 100) * condition.doubleValue()) : null;
    }

    /**
     * Fixed news card, published at start.
     */
    private final void subscribeNews() {
        NewsItem newsItem = new NewsItem("https://news.example/");
        getNewsSubject().b_(newsItem);
    }

    /**
     * Check-up card, published at start with no source to wait on.
     */
    private final void subscribeProfile() {
        getProfileSubject().b_(new HomeCheckUpItem());
    }

    /**
     * Flattens trip summaries, casts them to Trip and keeps the current user's. Each kept trip
     * becomes a LastTripItem. No matching trip ends in NoSuchElementException, which becomes
     * NoLastTripItem.
     */
    private final io.d.p<HomeItem> fetchLastTrip() {
        return this.eventDataSource.getEventSummaries(EventType.TRIP).b((io.d.d.e) TripEventsFlattener.INSTANCE).c((io.d.d.e) TripItemCast.INSTANCE).h().a((io.d.r) this.userDataSource.getUser(), (io.d.d.b_2) UserTripFilter.INSTANCE).b((io.d.d.e) TripItemsFlattener.INSTANCE).d().d((io.d.d.e) TripItemToHomeItem.INSTANCE).e((io.d.d.e) NoSuchTripFallback.INSTANCE);
    }

    @Override
    public void stop() {
        // Ends every subscription added by start. Items already in the subjects remain.
        this.disposables.dispose();
    }
}

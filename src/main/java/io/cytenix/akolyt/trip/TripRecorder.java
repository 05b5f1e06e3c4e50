/*
 * Records driving trips from telemetry samples. The first sample faster than 5 with no trip
 * running creates a trip: user, device and local car are zipped, a LocalTripEntity is inserted,
 * and its id becomes tripId before the TripTracker and timeout monitor start. Later samples go to
 * the tracker. tripId is the shared state, and non-null means active. A trip ends when saveTrip,
 * called on timeout, or a subscribed syncTrip writes the tracker's summary as an unsynced trip.
 * Success and failure alike clear state, stop the tracker and post TripStoppedEvent.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.TripStartedEvent;
import io.cytenix.akolyt.bus.model.TripStoppedEvent;
import io.cytenix.akolyt.trip2.TripRepository;
import io.cytenix.akolyt.trip2.UnsyncedTrip;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.device2.ConnectionState;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.persistence.room.LocalTripEntity;
import io.cytenix.core.telemetry2.GeoLocation;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.core.user.LocationStore;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserFacade;
import io.cytenix.driving.DrivingAnalyzer;
import io.cytenix.driving.gear.state.GearAnalysis;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import timber.log.Timber;

import java.util.Date;

/**
 * Implements the timeout listener so the monitor can poll isTripActive and trigger saveTrip from
 * its ticks.
 */
public final class TripRecorder implements TripTimeoutMonitor.TripTimeoutListener {
    private final TripTracker tripMonitor;
    private final TripRepository unsyncedTripDataSource;
    private final UserFacade userDataSource;
    private final LocationStore carLocationDataSource;
    private final CarRepository carDataSource;
    private final DeviceRepository deviceDataSource;
    /**
     * Id returned by the repository insert for the running trip; it is non-null exactly while a
     * trip is active and is cleared by both trip-end callbacks.
     */
    private Long tripId;

    /**
     * Set true by any sample faster than 5 and false when a trip ends, whether the save succeeded
     * or not.
     */
    private final BehaviorSubject<Boolean> tripActiveSubject;
    private final TripTimeoutMonitor timeoutMonitor;
    /**
     * Null when no trip runs; createTrip sets it from the user and device settings.
     */
    private Boolean locationHidden;

    public final BehaviorSubject<Boolean> getTripActiveSubject() {
        return TripRecorder.this.tripActiveSubject;
    }

    /** Function reference to {@code this::onTripUpdated}. */
    private final class OnTripUpdated extends FunctionReference implements Function1 {


        public final void invoke(UnsyncedTrip p1) {
            TripRecorder.this.onTripUpdated(p1);
        }


        /**
         * getOwner, getName and getSignature supply the Kotlin reflection metadata that
         * FunctionReference expects for this bound reference.
         */
        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(TripRecorder.class);
        }


        @Override
        public final String getName() {
            return "onTripUpdated";
        }


        @Override
        public final String getSignature() {
            return "onTripUpdated(Lio/cytenix/akolyt/timeline/events/UnsyncedTrip;)V";
        }


        OnTripUpdated(TripRecorder receiver) {
            super(1, receiver);
        }


        /**
         * Generic Function1 entry point: it casts the argument and returns Unit because the target
         * returns nothing.
         */
        @Override
        public Object invoke(Object o1) {
            invoke((UnsyncedTrip) o1);
            return Unit.INSTANCE;
        }
    }

    /** Function reference to {@code this::onTripUpdateError}. */
    private final class OnTripUpdateError extends FunctionReference implements Function1 {


        public final void invoke(Throwable p1) {
            TripRecorder.this.onTripUpdateError(p1);
        }


        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(TripRecorder.class);
        }


        @Override
        public final String getName() {
            return "onTripUpdateError";
        }


        @Override
        public final String getSignature() {
            return "onTripUpdateError(Ljava/lang/Throwable;)V";
        }


        OnTripUpdateError(TripRecorder receiver) {
            super(1, receiver);
        }


        /**
         * Same generic entry as OnTripUpdated, casting to Throwable before delegating.
         */
        @Override
        public Object invoke(Object o1) {
            invoke((Throwable) o1);
            return Unit.INSTANCE;
        }
    }

    public TripRecorder(TripTracker tripMonitor, TripRepository unsyncedTripDataSource,
                        UserFacade userDataSource, LocationStore carLocationDataSource,
                        CarRepository carDataSource, DeviceRepository deviceDataSource) {
        super();

        this.tripMonitor = tripMonitor;
        this.unsyncedTripDataSource = unsyncedTripDataSource;
        this.userDataSource = userDataSource;
        this.carLocationDataSource = carLocationDataSource;
        this.carDataSource = carDataSource;
        this.deviceDataSource = deviceDataSource;
        // The monitor holds this recorder as its listener and calls back into isTripActive and
        // saveTrip from its ticks.
        this.timeoutMonitor = new TripTimeoutMonitor((TripTimeoutMonitor.TripTimeoutListener) this);

        // createDefault means subscribers see false at once, before any sample arrives.
        BehaviorSubject<Boolean> subject = BehaviorSubject.createDefault(false);

        this.tripActiveSubject = subject;
    }


    @Override
    public boolean isTripActive() {
        return this.tripId != null;
    }


    public final boolean isLocationHidden() {
        Boolean hidden = this.locationHidden;
        // Outside a trip locationHidden is null, which reads as not hidden.
        return hidden != null ? hidden : false;
    }


    public final void onConnectionStatusChanged(ConnectionState status) {
        // Only a disconnect during an active trip starts the monitor's stopped clock; other
        // states, and disconnects without a trip, do nothing.
        if (status == ConnectionState.DISCONNECTED) {
            if (this.tripId != null) {
                this.tripId.longValue();
                this.timeoutMonitor.scheduleTick();
            }
        }
    }

    /**
     * Loads the user for every location event; a failed user load is only logged.
     */
    public final void onLocationEvent(TimeSeriesHolder event) {
        this.userDataSource.getUser().subscribe(new Consumer() {
            public final void onUserLoaded(User user) {
                // Nothing happens unless the user displays location.
                if (user.getLocationDisplayed()) {
                    TimeSeries timeSeries = event.timeSeries;
                    Long currentTripId = TripRecorder.this.tripId;
                    if (currentTripId != null) {
                        long tripIdValue = currentTripId.longValue();
                        // Links the sample to the active trip on the io scheduler, observing on
                        // the main thread; the outcome is only logged.
                        TripRecorder.this.unsyncedTripDataSource.associateWithCar(timeSeries, tripIdValue).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(PersistUnsyncedTripAction.INSTANCE, PersistUnsyncedTripErrorLogger.INSTANCE);
                    }
                    // The car location is updated even without an active trip, as long as location
                    // display is on.
                    LocationStore locationStore = TripRecorder.this.carLocationDataSource;
                    GeoLocation location = timeSeries.getGpsLocation();

                    Double latitude = location.getLatitude();
                    location = timeSeries.getGpsLocation();

                    locationStore.updateLocation(latitude, Double.valueOf(location.getLongitude()));
                }

            }


            @Override
            public void accept(Object user) {
                this.onUserLoaded((User) user);
            }
        }, UserFetchErrorLogger.INSTANCE);
    }


    /**
     * Feeds the timeout monitor on every sample with a speed. For example, with no trip a sample
     * at 3.0 creates nothing but clears the stopped clock and, being above 1, marks movement; a
     * sample at 6.0 starts creation.
     */
    public final void onTimeSeries(final TimeSeries rts) {
        Float rawSpeed = rts.getRawSpeed();
        if (this.tripId == null) {
            // While no trip exists, samples with a null or slower speed are not tracked.
            if (rawSpeed != null && rawSpeed > 5.0F) {
                // The triggering sample is forwarded only after creation completes, by which point
                // createTrip's success step has already started the tracker.
                this.createTrip().subscribe(new Action() {
                    @Override
                    public final void run() {
                        Timber.d("Trip created", new Object[0]);
                        BusFacade bus = BusFacade.INSTANCE;
                        bus.post(new TripStartedEvent());
                        TripRecorder.this.tripMonitor.onTimeSeries(rts);
                    }
                }, CreateTripFailureLogger.INSTANCE);
            }
        } else {
            this.tripMonitor.onTimeSeries(rts);
        }

        // Runs for the sample that triggers creation too, before the asynchronous creation has
        // finished.
        if (rawSpeed != null) {
            float speed = rawSpeed.floatValue();
            this.timeoutMonitor.onSpeedUpdate(speed);
            if (rawSpeed > 5.0F) {
                // Marks the trip active as soon as speed exceeds 5, even while creation is still
                // pending.
                this.tripActiveSubject.onNext(true);
            }
        }

    }

    /**
     * Errors are logged here and also passed on to the subscriber.
     */
    private Completable createTrip() {
        Completable completable = Single.zip(this.userDataSource.getUser(), this.deviceDataSource.getDevice(),
                this.carDataSource.getLocalCar(), new Function3<User, Device, Car, TripParameters>() {
                    @Override
                    public final TripParameters apply(User user, Device device, Car car) {
                        boolean locationDisplayed = user.getLocationDisplayed();
                        // Location is hidden only when the user does not display it and the device
                        // does not make tracking mandatory; for example, display off with
                        // mandatory tracking gives false.
                        boolean hidden = true;
                        if (locationDisplayed) {
                            hidden = false;
                        } else if (device.isLocationTrackingMandatory()) {
                            hidden = false;
                        }

                        TripRecorder.this.locationHidden = hidden;

                        // The start time is the current epoch milliseconds, and the hidden flag
                        // just computed is stored with the row.
                        LocalTripEntity trip = new LocalTripEntity(null, (new Date()).getTime(), user.getId(), car.getCarId(),
                                device.getId(), false, null, null, null, null, null, null, null, null, null, null, null,
                                0, 0, 0, 0, 0, 0, 0, 0L, null, null, null, TripRecorder.this.locationHidden, null);
                        // The insert runs synchronously inside the zip function, so tripId is set
                        // before the success step starts the tracker.
                        TripRecorder.this.tripId = TripRecorder.this.unsyncedTripDataSource.insert(trip);
                        return new TripParameters(device.getRotation(), car.getGearboxType(), car.getEngineType(), car.getGears(), car.getEngineLoadMin());
                    }
                }).doOnSuccess(new Consumer() {
            // Starting the tracker and resetting the timeout monitor only after a successful
            // insert keeps them in step with tripId.
            public final void startTrip(TripParameters it) {
                TripRecorder.this.tripMonitor.start(it);
                TripRecorder.this.timeoutMonitor.reset();
            }

            @Override
            public void accept(Object params) {
                this.startTrip((TripParameters) params);
            }
        }).doOnError(CreateTripErrorLogger.INSTANCE).toCompletable();
        return completable;
    }

    /**
     * Returns the same lazy Single that saveTrip uses, without subscribing; the caller must
     * subscribe, and only then does the trip end and state clear.
     */
    public final Single<UnsyncedTrip> syncTrip() {
        return this.buildTripUpdate();
    }


    @Override
    public void saveTrip() {
        // Without an active trip this does nothing; otherwise it builds the update, subscribes on
        // the io scheduler and only logs the outcome.
        if (this.tripId != null) {
            this.tripId.longValue();
            this.buildTripUpdate().subscribeOn(Schedulers.io()).subscribe(UnsyncedTripPersistedLogger.INSTANCE, UnsyncedTripPersistErrorLogger.INSTANCE);
        }

    }

    /**
     * Reads the analyzer values at call time, then fetches the user and writes the unsynced trip
     * with the user's nickname. It fails at once with "No trip running" when the tracker has no
     * analyzer.
     */
    private Single<UnsyncedTrip> buildTripUpdate() {
        DrivingAnalyzer tripSummary = this.tripMonitor.getCompute();
        GearAnalysis lastSnapshot = this.tripMonitor.getLastSnapshot();
        if (tripSummary == null) {
            Single noTrip = Single.error(new RuntimeException("No trip running"));
            return noTrip;
        } else {
            float speedScale = tripSummary.getSpeedScale();
            float turningDistance = tripSummary.getTurningDistance();
            float accelerationDistance = tripSummary.getAccelerationDistance();
            float impactDistance = tripSummary.getImpactDistance();
            // Scores are rounded to the nearest int; for example, 72.5 becomes 73 and 72.4 becomes
            // 72.
            int brakingScore = Math.round(tripSummary.getBrakingScore());
            int accelerationScore = Math.round(tripSummary.getAccelerationScore());
            int turningScore = Math.round(tripSummary.getTurningScore());
            float referenceDistance = tripSummary.getReferenceDistance();
            Single userTrip = this.userDataSource.getUser().flatMap(new Function() {
                public final Single saveUnsyncedTrip(User it) {
                    // Unboxing throws when no trip is running, as the tripId is required here
                    long tripIdValue = TripRecorder.this.tripId;
                    // A missing elapsed time is stored as 0.
                    Long elapsedMillis = TripRecorder.this.tripMonitor.getElapsedMillis();
                    return TripRecorder.this.unsyncedTripDataSource.createUnsyncedTrip(tripIdValue,
                            speedScale, elapsedMillis != null ? elapsedMillis.longValue() : 0L,
                            turningDistance, accelerationDistance, impactDistance, brakingScore,
                            accelerationScore, turningScore, referenceDistance, lastSnapshot, it.getNickname());
                }

                @Override
                public Object apply(Object user) {
                    return this.saveUnsyncedTrip((User) user);
                }
            });
            // The method references are wrapped for RxJava through ConsumerAdapter.
            Consumer onUpdated = new ConsumerAdapter(new OnTripUpdated(this));
            // observeOn places both end-of-trip callbacks on the main thread, where they change
            // recorder state.
            Single withSuccess = userTrip.observeOn(AndroidSchedulers.mainThread()).doOnSuccess(onUpdated);
            Consumer onUpdateError = new ConsumerAdapter(new OnTripUpdateError(this));
            Single result = withSuccess.doOnError(onUpdateError);
            return result;
        }
    }

    /**
     * Ends the trip after a successful save: publishes inactive, clears trip state, stops the
     * tracker and posts TripStoppedEvent.
     */
    private void onTripUpdated(UnsyncedTrip trip) {
        this.tripActiveSubject.onNext(false);
        this.tripId = null;
        this.locationHidden = null;
        this.tripMonitor.stop();
        Timber.d("Trip stopped and inserted in db", new Object[0]);
        BusFacade bus = BusFacade.INSTANCE;
        bus.post(new TripStoppedEvent());
    }

    /**
     * Ends the trip the same way when saving fails, so a failed save does not leave a trip
     * running; only the log differs.
     */
    private void onTripUpdateError(Throwable error) {
        this.tripActiveSubject.onNext(false);
        this.tripId = null;
        this.locationHidden = null;
        this.tripMonitor.stop();
        Timber.e(error, "Error while saving trip to database");
        BusFacade bus = BusFacade.INSTANCE;
        bus.post(new TripStoppedEvent());
    }
}

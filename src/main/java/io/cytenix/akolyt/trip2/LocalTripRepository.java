/*
 * Stores and reads trips and raw time-series points through the two DAOs, and turns stored trip
 * rows into UnsyncedTrip values. Reads come from a DAO Single and are mapped by toTrip, which
 * replaces missing numbers with zero and parses comma-joined duration strings into lists.
 * createUnsyncedTrip loads one row, overwrites its results with TripUpdateFunction, writes it back
 * and returns the mapped trip. associateWithCar turns a TimeSeries into a raw entity tagged with
 * the given id, and inserts it only once the returned Completable is subscribed. The public static
 * helpers at the end let the anonymous and local classes reach private methods and fields.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.akolyt.profile.UserStorage;
import io.cytenix.core.persistence.room.LocalRawTimeSeriesEntity;
import io.cytenix.core.persistence.room.LocalTripEntity;
import io.cytenix.core.persistence.room.TimeSeriesDao;
import io.cytenix.core.persistence.room.TripDao;
import io.cytenix.core.telemetry2.GeoLocation;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.driving.gear.state.GearAnalysis;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public final class LocalTripRepository implements TripRepository {

    private final TripDao localTripDao;

    private final TimeSeriesDao timeSeriesEntityDao;

    private final UserStorage userRepository;

    public LocalTripRepository(TripDao localTripDao,
                               TimeSeriesDao timeSeriesEntityDao,
                               UserStorage userRepository) {

        // A null argument throws here before any field is set, so a repository never holds a null
        // DAO or user store.
        Intrinsics.checkParameterIsNotNull(localTripDao, "localTripDao");

        Intrinsics.checkParameterIsNotNull(timeSeriesEntityDao, "timeSeriesEntityDao");

        Intrinsics.checkParameterIsNotNull(userRepository, "userRepository");

        this.localTripDao = localTripDao;
        this.timeSeriesEntityDao = timeSeriesEntityDao;
        this.userRepository = userRepository;
    }

    @Override
    public Single<List<UnsyncedTrip>> getUnsyncedTrips() {
        // The user id is read from the cached user when this method is called, not when the Single
        // is subscribed. The list is flattened into single trips, each is mapped through toTrip,
        // and the trips are collected back, so an empty DAO list yields an empty list.
        Single<List<UnsyncedTrip>> trips = this.localTripDao.loadTrips(this.userRepository.getCachedUser().getId()).flatMapObservable(TripListFlattener.INSTANCE).map((Function) new Function() {
            @Override
            public Object apply(Object obj) {
                return toUnsyncedTrip((LocalTripEntity)obj);
            }

            public final UnsyncedTrip toUnsyncedTrip(LocalTripEntity it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return mapTrip(LocalTripRepository.this, it);
            }
        }).toList();

        Intrinsics.checkExpressionValueIsNotNull(trips, "localTripDao.getAllForUs\u2026                .toList()");
        return trips;
    }

    /**
     * Nullable numbers, flags and duration strings become 0, false or an empty string. carId,
     * userId, deviceId and nickname pass through unchanged and may stay null.
     */
    private final UnsyncedTrip toTrip(LocalTripEntity entity) {
        float averageEfficiencyValue = (float)0;
        long durationValue = (long)0;
        float totalDistanceValue = (float)0;
        float constantSpeedDistanceValue = (float)0;
        float appropriateGearDistanceValue = (float)0;
        float freeRideDistanceValue = (float)0;

        Float averageEfficiency = entity.getAverageEfficiency();
        if(averageEfficiency != null) {
            averageEfficiencyValue = averageEfficiency.floatValue();
        }

        Long duration = entity.getDuration();
        if(duration != null) {
            durationValue = duration.longValue();
        }

        Float totalDistance = entity.getTotalDistance();
        if(totalDistance != null) {
            totalDistanceValue = totalDistance.floatValue();
        }

        Float constantSpeedDistance = entity.getConstantSpeedDistance();
        if(constantSpeedDistance != null) {
            constantSpeedDistanceValue = constantSpeedDistance.floatValue();
        }

        Float appropriateGearDistance = entity.getAppropriateGearDistance();
        if(appropriateGearDistance != null) {
            appropriateGearDistanceValue = appropriateGearDistance.floatValue();
        }

        Float freeRideDistance = entity.getFreerideDistance();
        if (freeRideDistance != null) {
            freeRideDistanceValue = freeRideDistance.floatValue();
        }

        String gearDurationString = entity.getGearDurations();
        if(gearDurationString == null)
            gearDurationString = "";
        String underRevvingDurationString = entity.getUnderRevvingDurations();
        if(underRevvingDurationString == null)
            underRevvingDurationString = "";
        String overRevvingDurationString = entity.getOverRevvingDurations();
        if(overRevvingDurationString == null)
            overRevvingDurationString = "";

        int bonusScore = 0;
        Integer bonusScoreFull = entity.getBonusScore();
        if(bonusScoreFull != null) {
            bonusScore = bonusScoreFull.intValue();
        }

        int drivingScore = 0;
        Integer drivingScoreFull = entity.getDrivingScore();
        if(drivingScoreFull != null) {
            drivingScore = drivingScoreFull.intValue();
        }

        boolean locationHidden = false;
        Boolean locationHiddenFull = entity.getLocationHidden();
        if(locationHiddenFull != null) {
            locationHidden = locationHiddenFull.booleanValue();
        }

        String nickname = entity.getNickname();

        int score = 0;
        Integer scoreFull = entity.getScore();
        if(scoreFull != null) {
            score = scoreFull.intValue();
        }

        // A row without an id cannot be mapped, so throwNpe raises a NullPointerException here
        // instead of producing a trip.
        Long id = entity.getId();
        if (id == null) {
            Intrinsics.throwNpe();
        }

        long tripId2 = id.longValue();
        Integer carId = entity.getCarId();
        Integer userId = entity.getUserId();
        Integer deviceId = entity.getDeviceId();
        long startDateMillis = entity.getDate();
        // new Date takes milliseconds since the epoch, so the stored date is read as that.
        Date startDate = new Date(startDateMillis);
        int gearShiftUpsCount = entity.getGearShiftUpsCount();
        int earlyGearShiftUpsCount = entity.getEarlyGearShiftUpsCount();
        int lateGearShiftUpsCount = entity.getLateGearShiftUpsCount();
        int excessiveAccelerationsCount = entity.getExcessiveAccelerationsCount();
        int excessiveBreakingCount = entity.getExcessiveBrakingCount();
        int excessiveBumpingCount = entity.getExcessiveBumpingCount();
        int excessiveCorneringCount = entity.getExcessiveCorneringCount();
        long freeWheelDuration = entity.getFreeWheelDuration();
        // Each string is a comma-joined list as written by TripUpdateFunction. For example
        // "1200,3400" becomes [1200, 3400], and a missing value becomes an empty list.
        List gearDurations = parseIds(gearDurationString);
        List underRevvingDurations = parseIds(underRevvingDurationString);
        List overRevvingDurations = parseIds(overRevvingDurationString);

        // Argument order follows the UnsyncedTrip constructor, which takes free-ride,
        // appropriate-gear and constant-speed distances in that order. Swapping same-typed floats
        // still compiles but mixes the values.
        return new UnsyncedTrip(tripId2, carId, userId, deviceId, score, bonusScore, drivingScore, durationValue, totalDistanceValue,
                startDate, averageEfficiencyValue, freeRideDistanceValue, appropriateGearDistanceValue, constantSpeedDistanceValue, gearShiftUpsCount,
                earlyGearShiftUpsCount, lateGearShiftUpsCount, excessiveAccelerationsCount, excessiveBreakingCount, excessiveBumpingCount,
                excessiveCorneringCount, freeWheelDuration, gearDurations, underRevvingDurations, overRevvingDurations, locationHidden, nickname);
    }

    @Override
    public Completable associateWithCar(final TimeSeries timeSeries, final long id) {

        Intrinsics.checkParameterIsNotNull(timeSeries, "timeSeries");

        // Nothing is built or inserted until the returned Completable is subscribed. The map turns
        // the time series into a raw entity that carries the given id.
        Single entitySingle = Single.just(timeSeries).map((Function) new Function() {

            @Override
            public Object apply(Object obj) {
                return mapToEntity((TimeSeries)obj);
            }

            public final LocalRawTimeSeriesEntity mapToEntity(TimeSeries it) {
                Intrinsics.checkParameterIsNotNull(it, "it");

                return LocalTripRepository.toEntity(LocalTripRepository.this, it, id);
            }
        });

        // Bound function reference to this::insert
        final class InsertReference extends FunctionReference implements Function1 {
            /**
             * Declares arity 1 with the repository as bound receiver. invoke casts that receiver
             * back and reaches the private insert through insertEntity.
             */
            InsertReference(LocalTripRepository repository) {
                super(1, repository);
            }

            public final Completable invoke(LocalRawTimeSeriesEntity entity) {
                Intrinsics.checkParameterIsNotNull(entity, "p1");
                return LocalTripRepository.insertEntity((LocalTripRepository) receiver, entity);
            }

            @Override
            public Object invoke(Object entity) {
                return invoke((LocalRawTimeSeriesEntity) entity);
            }

            /**
             * getOwner, getName and getSignature only describe the reference for Kotlin reflection
             * and do not affect what invoke does.
             */
            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(LocalTripRepository.class);
            }

            @Override
            public final String getName() {
                return "insert";
            }

            @Override
            public final String getSignature() {
                return "insert(Lio/cytenix/core/persistence/room/LocalRawTimeSeriesEntity;)Lio/reactivex/Completable;";
            }
        }
        Function1 insertFunction = (Function1) new InsertReference(this);
        // FunctionAdapter lets the Kotlin function reference serve as the RxJava function, so the
        // insert Completable becomes the result.
        Completable completable = entitySingle.flatMapCompletable((Function) new FunctionAdapter(insertFunction));

        Intrinsics.checkExpressionValueIsNotNull(completable, "Single.just(timeSeries)\n\u2026Completable(this::insert)");

        return completable;
    }

    /**
     * Only the id, the time series date in milliseconds and the GPS coordinates are filled, and
     * every other column is null. With no GPS location, longitude and latitude both stay null.
     */
    private final LocalRawTimeSeriesEntity buildEntity(TimeSeries timeSeries, long id) {
        GeoLocation location;
        GeoLocation location2;
        // Longitude is passed before latitude in this argument list, and getGpsLocation is read
        // separately for each.
        return new LocalRawTimeSeriesEntity(null, id, timeSeries.getDate().getTime(), null, null,
                null, null, null, null, null, null, null, null,
                null, (location = timeSeries.getGpsLocation()) != null ? Double.valueOf(location.getLongitude()) : null,
                (location2 = timeSeries.getGpsLocation()) != null ? Double.valueOf(location2.getLatitude()) : null,
                null);
    }

    private final Completable insert(final LocalRawTimeSeriesEntity entity) {
        // fromAction defers the DAO insert until subscription, and each new subscription inserts
        // the entity again.
        Completable completable = Completable.fromAction((Action)(new Action() {
            @Override
            public final void run() {
                LocalTripRepository.getTimeSeriesDao(LocalTripRepository.this).insert(entity);
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromAction {\u2026.insert(entity)\n        }");

        return completable;
    }

    @Override
    public long insert(LocalTripEntity localTrip) {
        Intrinsics.checkParameterIsNotNull(localTrip, "localTrip");

        return this.localTripDao.insert(localTrip);
    }

    @Override
    public Single<UnsyncedTrip> createUnsyncedTrip(long tripId, float averageEfficiency, long
            duration, float appropriateGearDistance, float freeRideDistance, float constantSpeedDistance,
                                                   int score, int bonusScore, int drivingScore, float totalDistance, GearAnalysis gearAnalysis, String nickname) {
        // TripUpdateFunction first builds a copy of the loaded row with the given results, and
        // that copy is then stored and mapped. If the load, the update or the mapping throws, the
        // Single ends with that error.
        return localTripDao.loadTrip(tripId)
                .map((Function) new TripUpdateFunction<>(averageEfficiency, duration, appropriateGearDistance, freeRideDistance,
                        constantSpeedDistance, score, bonusScore, drivingScore, totalDistance, gearAnalysis, nickname))
                .map((Function) new Function() {
            @Override
            public Object apply(Object obj) {
                return updateAndMap((LocalTripEntity)obj);
            }

            public final UnsyncedTrip updateAndMap(LocalTripEntity it) {
                Intrinsics.checkParameterIsNotNull(it, "it");

                // The update runs before mapping, so the returned trip is built from the same
                // entity that was just written.
                getLocalTripDao(LocalTripRepository.this).update(it);
                return mapTrip(LocalTripRepository.this, it);
            }
        });
    }

    // Parses a comma-separated list of numbers; an empty string gives an empty list
    private final List<Long> parseIds(String ids) {
        if(ids.length()== 0) {
            return CollectionsKt.emptyList();
        } else {
            // Parts are not trimmed. So "5, 6" fails on " 6", and a trailing comma leaves an empty
            // part; both throw NumberFormatException from Long.parseLong.
            Iterable parts = (Iterable) StringsKt.split((CharSequence) ids, new String[]{",",}, false, 0);
            // collectionSizeOrDefault sizes the list from the number of parts and uses 10 only
            // when that count is unknown.
            Collection values = (Collection) new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
            for (String part : (Iterable<String>) parts) {
                values.add(Long.parseLong(part));
            }
            return CollectionsKt.toList((Iterable) (List) values);
        }
    }

    @Override
    public Single<UnsyncedTrip> getTrip(long id) {
        // Uses the same mapping as getUnsyncedTrips on a single row, so a row with a null id makes
        // this Single fail inside toTrip.
        Single trip = localTripDao.loadTrip(id).map((Function)new Function() {
            @Override
            public Object apply(Object obj) {
                return toUnsyncedTrip((LocalTripEntity)obj);
            }

            public final UnsyncedTrip toUnsyncedTrip(LocalTripEntity it) {
                Intrinsics.checkParameterIsNotNull(it, "it");

                return mapTrip(LocalTripRepository.this, it);
            }
        });

        Intrinsics.checkExpressionValueIsNotNull(trip, "localTripDao.get(id)\n   \u2026rip(it)\n                }");

        return trip;
    }

    /**
     * These helpers only forward to the named private member, so the anonymous and local classes
     * above can call it.
     */
    public static final Completable insertEntity(LocalTripRepository repository, LocalRawTimeSeriesEntity entity) {
        return repository.insert(entity);
    }

    public static final UnsyncedTrip mapTrip(LocalTripRepository repository, LocalTripEntity entity) {
        return repository.toTrip(entity);
    }

    public static final TimeSeriesDao getTimeSeriesDao(LocalTripRepository repository) {
        return repository.timeSeriesEntityDao;
    }

    public static final LocalRawTimeSeriesEntity toEntity(LocalTripRepository repository, TimeSeries timeSeries, long id) {
        return repository.buildEntity(timeSeries, id);
    }

    public static final TripDao getLocalTripDao(LocalTripRepository repository) {
        return repository.localTripDao;
    }
}

/*
 * Supplies the current garage, with a memory cache in front of a network fetch. getGarage returns
 * the cached Garage if one is held. Otherwise it resolves the device id, asks the API for that
 * device's garage, stores the converted entity through GarageDao, turns it into a Garage with
 * empty strings for missing fields and caches it. A GarageException from that chain yields an
 * empty garage. clearGarage empties both the table and the cache.
 */
package io.cytenix.akolyt.car.garage;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Single;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.network.ApiService;
import io.cytenix.core.persistence.room.GarageDao;
import io.cytenix.core.persistence.room.GarageEntity;

public final class GarageRepository {
    private final GarageDao garageDao;
    private final ApiService serverApi;
    private final DeviceRepository deviceDataSource;
    /**
     * In-memory copy of the last fetched garage; null means getGarage must go to the network.
     */
    private Garage garage;

    public GarageRepository(GarageDao garageDao, ApiService serverApi, DeviceRepository deviceDataSource) {
        Intrinsics.checkParameterIsNotNull((Object)garageDao, (String)"garageDao");
        Intrinsics.checkParameterIsNotNull((Object)serverApi, (String)"serverApi");
        Intrinsics.checkParameterIsNotNull((Object)deviceDataSource, (String)"deviceDataSource");
        this.garageDao = garageDao;
        this.serverApi = serverApi;
        this.deviceDataSource = deviceDataSource;
    }

    public final io.reactivex.Completable clearGarage() {
        // fromAction defers the work until subscription, so nothing is deleted unless the returned
        // Completable is subscribed.
        io.reactivex.Completable completable = io.reactivex.Completable.fromAction((io.reactivex.functions.Action)new io.reactivex.functions.Action(){

            @Override
            public final void run() {
                GarageRepository.this.garageDao.deleteAll();
                // Clearing the cache too stops getGarage from handing back the deleted garage.
                GarageRepository.this.garage = null;
            }
        });
        Intrinsics.checkExpressionValueIsNotNull((Object)completable, (String)"Completable.fromAction {\u2026  garage = null\n        }");
        return completable;
    }

    /**
     * A null name, address, email or phone number becomes an empty string, so Garage never holds
     * null for these; the entity's id and locked flag are not carried over.
     */
    private final Garage toGarage(GarageEntity garageEntity) {
        String name = garageEntity.getName();
        if (name == null) {
            name = "";
        }
        String address = garageEntity.getAddress();
        if (address == null) {
            address = "";
        }
        String email = garageEntity.getEmail();
        if (email == null) {
            email = "";
        }
        String phoneNumber = garageEntity.getPhoneNumber();
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        return new Garage(name, address, email, phoneNumber);
    }

    public final Single<Garage> getGarage() {
        Single<Garage> single;
        // The cache is checked when getGarage is called, not when the Single is subscribed, so a
        // Single built before a fetch finishes still goes to the network.
        if (this.garage != null) {
            single = Single.just(this.garage);
            Intrinsics.checkExpressionValueIsNotNull((Object)single, (String)"Single.just(garage)");
            return single;
        }
        // The device id flows into the API call, the DTO becomes an entity, the entity is inserted
        // into the DAO, then converted and cached; both doOnSuccess steps run only when every step
        // before them succeeded.
        single = this.deviceDataSource.getDevice().map((io.reactivex.functions.Function)GarageIdMapper.INSTANCE).flatMap((io.reactivex.functions.Function)new io.reactivex.functions.Function(){

            public final Single fetchGarage(Integer it) {
                Intrinsics.checkParameterIsNotNull((Object)it, (String)"it");
                return GarageRepository.this.serverApi.getGarage(it);
            }

            @Override
            public Object apply(Object object) {
                return this.fetchGarage((Integer)object);
            }
        }).map((io.reactivex.functions.Function)GarageEntityMapper.INSTANCE).doOnSuccess((io.reactivex.functions.Consumer)new io.reactivex.functions.Consumer(){

            public final void saveEntity(GarageEntity garageEntity) {
                Intrinsics.checkExpressionValueIsNotNull((Object)garageEntity, (String)"it");
                // The insert runs inside the stream, on whatever scheduler the subscriber chose.
                GarageRepository.this.garageDao.insert(garageEntity);
            }

            @Override
            public void accept(Object object) {
                this.saveEntity((GarageEntity)object);
            }
        }).map((io.reactivex.functions.Function)new io.reactivex.functions.Function(){

            public final Garage mapToGarage(GarageEntity garageEntity) {
                Intrinsics.checkParameterIsNotNull((Object)garageEntity, (String)"it");
                return GarageRepository.this.toGarage(garageEntity);
            }

            @Override
            public Object apply(Object object) {
                return this.mapToGarage((GarageEntity)object);
            }
        }).doOnSuccess((io.reactivex.functions.Consumer)new io.reactivex.functions.Consumer(){

            public final void saveGarage(Garage garage) {
                // Only a fully converted garage is cached, and a failure earlier leaves the cache
                // untouched; the empty garage produced for a GarageException comes after this
                // step, so it is never cached.
                GarageRepository.this.garage = garage;
            }

            @Override
            public void accept(Object object) {
                this.saveGarage((Garage)object);
            }
        }).onErrorResumeNext((io.reactivex.functions.Function)GarageErrorHandler.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull((Object)single, (String)"deviceDataSource.getCurr\u2026      }\n                }");
        return single;
    }
}

package io.cytenix.akolyt.car.garage;

import b.e.b.j;

import io.d.p;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.network.ApiService;
import io.cytenix.core.persistence.room.GarageDao;
import io.cytenix.core.persistence.room.GarageEntity;

/**
 * Loads the garage for the current device, keeping it both in memory and in the local table. The
 * in-memory copy is reused until clearGarage runs.
 */
public final class GarageRepository {
    private final GarageDao garageDao;
    private final ApiService serverApi;
    private final DeviceRepository deviceDataSource;
    private Garage garage;

    public GarageRepository(GarageDao garageDao, ApiService serverApi, DeviceRepository deviceDataSource) {
        j.b((Object)garageDao, (String)"garageDao");
        j.b((Object)serverApi, (String)"serverApi");
        j.b((Object)deviceDataSource, (String)"deviceDataSource");
        this.garageDao = garageDao;
        this.serverApi = serverApi;
        this.deviceDataSource = deviceDataSource;
    }

    /**
     * Deletes every stored garage row and drops the in-memory copy, so the next getGarage call
     * goes back to the server. Nothing happens until the returned action is subscribed.
     */
    public final io.d.b_2 clearGarage() {
        io.d.b_2 completable = io.d.b_2.a((io.d.d.a_2)new io.d.d.a_2(){

            @Override
            public final void run() {
                GarageRepository.this.garageDao.deleteAll();
                GarageRepository.this.garage = null;
            }
        });
        j.a((Object)completable, (String)"Completable.fromAction {\u2026  garage = null\n        }");
        return completable;
    }

    /**
     * A null name, address, email or phone number becomes an empty string, so a Garage built here
     * never has null fields.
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

    /**
     * A cached garage is returned at once. Otherwise the chain runs: device to id, id to server
     * request, response to entity, store the entity, convert it, then cache it.
     */
    public final p<Garage> getGarage() {
        p<Garage> single;
        if (this.garage != null) {
            single = p.a(this.garage);
            j.a((Object)single, (String)"Single.just(garage)");
            return single;
        }
        single = this.deviceDataSource.getDevice().d((io.d.d.e)GarageIdMapper.INSTANCE).a((io.d.d.e)new io.d.d.e(){

            public final p fetchGarage(Integer it) {
                j.b((Object)it, (String)"it");
                return GarageRepository.this.serverApi.getGarage(it);
            }

            @Override
            public Object apply(Object object) {
                return this.fetchGarage((Integer)object);
            }
        }).d((io.d.d.e)GarageEntityMapper.INSTANCE).a((io.d.d.d_2)new io.d.d.d_2(){

            public final void saveEntity(GarageEntity garageEntity) {
                j.a((Object)garageEntity, (String)"it");
                // The row is written before conversion, so the table holds the server data even
                // though the cache keeps only the converted Garage.
                GarageRepository.this.garageDao.insert(garageEntity);
            }

            @Override
            public void accept(Object object) {
                this.saveEntity((GarageEntity)object);
            }
        }).d((io.d.d.e)new io.d.d.e(){

            public final Garage mapToGarage(GarageEntity garageEntity) {
                j.b((Object)garageEntity, (String)"it");
                return GarageRepository.this.toGarage(garageEntity);
            }

            @Override
            public Object apply(Object object) {
                return this.mapToGarage((GarageEntity)object);
            }
        }).a((io.d.d.d_2)new io.d.d.d_2(){

            public final void saveGarage(Garage garage) {
                // Only successful loads reach this step. The fallback from the error handler below
                // comes later in the chain and is never cached, so a later call tries the server
                // again.
                GarageRepository.this.garage = garage;
            }

            @Override
            public void accept(Object object) {
                this.saveGarage((Garage)object);
            }
        }).e((io.d.d.e)GarageErrorHandler.INSTANCE);
        j.a((Object)single, (String)"deviceDataSource.getCurr\u2026      }\n                }");
        return single;
    }
}

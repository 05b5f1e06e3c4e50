/*
 * Declares the operations on ServerEventEntity rows. Reads load all rows, a limited set or one row
 * by id, each as an RxJava Single, while inserts and deletes return nothing.
 */
package io.cytenix.core.persistence.room;

import io.reactivex.Single;

import java.util.List;

/**
 * Data access object
 */
public interface EntityDao {
    Single<List<ServerEventEntity>> loadAll();

    Single<List<ServerEventEntity>> loadFrom(int limit);

    Single<ServerEventEntity> loadById(long id);
    
    void insert(ServerEventEntity entity);
    
    void insertAll(List<ServerEventEntity> entities);
    
    public void deleteAll();

    public void deleteFrom(int countLimit);

    void deleteById(long id);

    public void delete(ServerEventEntity entity);
}

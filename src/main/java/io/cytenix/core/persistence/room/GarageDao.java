/*
 * Declares the garage writes: insert one entity, or delete every row.
 */
package io.cytenix.core.persistence.room;

public interface GarageDao {

    void insert(GarageEntity garage);

    void deleteAll();
}

/*
 * Room database base class declaring the DAO getters Room implements, plus one schema migration.
 * Companion.getMigration exposes the migration that adds unique indexes when a version 11 database
 * opens at version 12.
 */
package io.cytenix.core.persistence.room;

public abstract class ApplicationDatabase extends androidx.room.RoomDatabase {

    /**
     * A single static holder that gives callers access to the otherwise private migration.
     */
    public static final Companion Companion = new Companion();

    /**
     * Migration from version 11 to 12: Create UNIQUE INDEXes of Garage and Device table
     */
    private static final androidx.room.migration.Migration MIGRATION_11_12 = new androidx.room.migration.Migration(11, 12) {
        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            // Fails, aborting the migration, if Garage already holds duplicate GARAGE_ID values or
            // the index exists.
            database.execSQL("CREATE UNIQUE INDEX GARAGE_INDEX ON Garage(GARAGE_ID)");
            // SQLite table names ignore case, so DEVICE matches the Device table.
            database.execSQL("CREATE UNIQUE INDEX DEVICE_INDEX ON DEVICE(DEVICE_ID)");
        }
    };

    public static final class Companion {
        private Companion() {
        }

        public final androidx.room.migration.Migration getMigration() {
            return MIGRATION_11_12;
        }

    }

    public abstract GarageDao getGarageDao();

    public abstract DeviceDao getDeviceDao();

    public abstract EntityDao getUserDao();

    public abstract TimeSeriesDao getSettingsDao();

    public abstract TripDao getEventDao();

}

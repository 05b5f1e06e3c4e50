package io.cytenix.core.persistence.room;

public abstract class ApplicationDatabase extends androidx.h.g {

    public static final Companion Companion = new Companion();

    /**
     * Migration from version 11 to 12: Create UNIQUE INDEXes of Garage and Device table
     */
    private static final androidx.h.a.a_2 MIGRATION_11_12 = new androidx.h.a.a_2(11, 12) {
        @Override
        public void a(androidx.i.a.b_2 database) {
            // A unique index cannot be created while rows share an id, so duplicates make this
            // migration fail.
            database.c("CREATE UNIQUE INDEX GARAGE_INDEX ON Garage(GARAGE_ID)");
            database.c("CREATE UNIQUE INDEX DEVICE_INDEX ON DEVICE(DEVICE_ID)");
        }
    };

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only the 11 to 12 step is offered here.
         */
        public final androidx.h.a.a_2 getMigration() {
            return MIGRATION_11_12;
        }

    }

    public abstract GarageDao getGarageDao();

    public abstract DeviceDao getDeviceDao();

    public abstract EntityDao getUserDao();

    public abstract TimeSeriesDao getSettingsDao();

    public abstract TripDao getEventDao();

}

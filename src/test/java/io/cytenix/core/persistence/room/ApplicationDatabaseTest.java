/*
 * Exercises ApplicationDatabase's DAOs on a database Room builds with the app's migration. Each
 * test gets a fresh database, opened in open and closed in close. Every DAO call goes through the
 * get, failure, io and run helpers, which subscribe on the io scheduler and block, so steps happen
 * strictly in order. The tests cover the current-device flag, filtering and ordering of events,
 * trips and route points, and migrating a hand-made version 11 schema that gains unique indexes.
 * The DAO getters are used as named: getUserDao returns the EntityDao, getEventDao the TripDao,
 * and getSettingsDao the TimeSeriesDao.
 */
package io.cytenix.core.persistence.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.room.EmptyResultSetException;
import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first commit's DAO implementations, wired into ApplicationDatabase_Impl and built by Room
 * with the 11 to 12 migration, as the app builds its database. Room refuses the main thread, so
 * every call runs on the io scheduler like the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationDatabaseTest {
  /**
   * The app's file name, so the migration test can replace it with an old schema under the same
   * name.
   */
  private static final String NAME = "cytenix.db";
  private final Context context = ApplicationProvider.getApplicationContext();
  private ApplicationDatabase database;

  @Before
  public void open() {
    database = build();
  }

  @After
  public void close() {
    database.close();
  }

  @Test
  public void deviceDaoKeepsOneCurrentDevicePickedByMacAddress() {
    DeviceDao dao = database.getDeviceDao();
    // io returns the insert's row id, used later with findById.
    long rowA = io(() -> dao.insert(device(1, "SN-A", "AA:AA")));
    run(() -> dao.insertAll(Arrays.asList(device(2, "SN-B", "BB:BB"), device(3, "SN-C", "CC:CC"))));
    assertEquals("BB:BB", get(dao.findBySerialNumber("SN-B")).getMacAddress());
    assertEquals(1, get(dao.findByMacAddress("AA:AA")).getDeviceId());

    // After updateToken with BB:BB, the row with that MAC address is the current device.
    run(() -> dao.updateToken("BB:BB"));
    assertEquals("SN-B", get(dao.getCurrentDevice()).getSerialNumber());

    // deleteAll only drops the current flag; clear deletes the rows.
    run(dao::deleteAll);
    // With no current row, getCurrentDevice fails with EmptyResultSetException instead of emitting
    // nothing.
    assertTrue(failure(dao.getCurrentDevice()) instanceof EmptyResultSetException);
    // The row is still there after deleteAll, found by its row id.
    assertEquals("SN-A", get(dao.findById(rowA)).getSerialNumber());
    run(dao::clear);
    // After clear the rows themselves are gone.
    assertTrue(failure(dao.findBySerialNumber("SN-A")) instanceof EmptyResultSetException);
  }

  @Test
  public void eventAndTripDaosFilterByTheirParameters() {
    EntityDao events = database.getUserDao();
    // Two events of type 1 dated 100 and 200, and one of type 2 dated 300; the ids are left for
    // the database to assign.
    run(() -> events.insertAll(Arrays.asList(
        new ServerEventEntity(null, 100L, 1, "{\"a\":1}"),
        new ServerEventEntity(null, 300L, 2, "{\"b\":2}"),
        new ServerEventEntity(null, 200L, 1, "{\"c\":3}"))));
    List<ServerEventEntity> trips = get(events.loadFrom(1));
    // loadFrom(1) keeps type 1 only and puts the newest first: 200, then 100.
    assertEquals(Arrays.asList(200L, 100L), Arrays.asList(trips.get(0).getDate(), trips.get(1).getDate()));
    run(() -> events.deleteFrom(1));
    // deleteFrom(1) removes both type-1 rows and leaves only the type-2 row.
    assertEquals(1, get(events.loadAll()).size());

    TripDao tripDao = database.getEventDao();
    // trip(user, date, total distance). User 7 gets trips dated 10, 20 and 40, and user 8 one
    // dated 30.
    long kept = io(() -> tripDao.insert(trip(7, 10L, 12.5f)));
    run(() -> tripDao.insert(trip(7, 20L, null)));
    run(() -> tripDao.insert(trip(8, 30L, 3f)));
    long later = io(() -> tripDao.insert(trip(7, 40L, 1f)));
    List<LocalTripEntity> userTrips = get(tripDao.loadTrips(7));
    // Two of user 7's three trips come back, with the one dated 40 first; user 8's trip is not
    // among them.
    assertEquals(2, userTrips.size());
    assertEquals(later, (long) userTrips.get(0).getId());
    assertEquals(12.5f, get(tripDao.loadTrip(kept)).getTotalDistance(), 0f);

    TimeSeriesDao series = database.getSettingsDao();
    // Three points for trip kept, one with no latitude, and one point for trip later.
    run(() -> series.insert(point(kept, 3L, 45.2)));
    run(() -> series.insert(point(kept, 1L, 45.1)));
    run(() -> series.insert(point(kept, 2L, null)));
    run(() -> series.insert(point(later, 1L, 40.0)));
    List<LocalRawTimeSeriesEntity> route = get(series.findByTripId(kept));
    // Only kept's points with a latitude come back, in date order: date 1 (45.1), then date 3
    // (45.2).
    assertEquals(2, route.size());
    assertEquals(45.1, route.get(0).getLatitude(), 0);
    assertEquals(45.2, route.get(1).getLatitude(), 0);
  }

  @Test
  public void aVersion11DatabaseIsMigratedWithItsUniqueIndexes() {
    // The open database is closed before its file is deleted and rebuilt by hand.
    database.close();
    context.deleteDatabase(NAME);
    SQLiteDatabase old = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
    // These tables repeat the version 11 schema by hand and create no index on Garage or DEVICE.
    old.execSQL("CREATE TABLE `Garage` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `GARAGE_ID` INTEGER NOT NULL, `NAME` TEXT, `EMAIL` TEXT, `PHONE_NUMBER` TEXT, `ADDRESS` TEXT, `LOCKED` INTEGER)");
    old.execSQL("CREATE TABLE `DEVICE` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `DEVICE_ID` INTEGER NOT NULL, `SERIAL_NUMBER` TEXT NOT NULL, `MAC_ADDRESS` TEXT NOT NULL, `TOKEN` TEXT NOT NULL, `IS_CURRENT` INTEGER NOT NULL, `IS_LOCATION_TRACKING_MANDATORY` INTEGER NOT NULL, `ROTATION_X` REAL, `ROTATION_Y` REAL, `ROTATION_Z` REAL, `COUPON_ID` INTEGER, `COUPON_CODE` TEXT, `EULA_URL` TEXT, `EULA_NAME` TEXT, `STM32_FILE_NAME` TEXT, `STM32_VERSION` TEXT, `STM32_VARIANT` TEXT, `STM32_URL` TEXT, `STM32_CRC` INTEGER, `CYPRESS_FILE_NAME` TEXT, `CYPRESS_VERSION` TEXT, `CYPRESS_VARIANT` TEXT, `CYPRESS_URL` TEXT, `CYPRESS_CRC` INTEGER)");
    old.execSQL("CREATE TABLE `SERVER_EVENT` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `DATE` INTEGER NOT NULL, `TYPE_ID` INTEGER NOT NULL, `JSON` TEXT NOT NULL)");
    old.execSQL("CREATE INDEX `IDX_SERVER_EVENT_TYPE_ID` ON `SERVER_EVENT` (`TYPE_ID`)");
    old.execSQL("CREATE INDEX `IDX_SERVER_EVENT_JSON` ON `SERVER_EVENT` (`JSON`)");
    old.execSQL("CREATE TABLE `LOCAL_RAW_TIME_SERIES` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `TRIP_ID` INTEGER NOT NULL, `DATE` INTEGER NOT NULL, `ERPM` REAL, `EL` REAL, `FSS` REAL, `SP` REAL, `TP` REAL, `ACC_X` REAL, `ACC_Y` REAL, `ACC_Z` REAL, `GYR_X` REAL, `GYR_Y` REAL, `GYR_Z` REAL, `GEO_LON` REAL, `GEO_LAT` REAL, `GPS_PRECISION_EPE_HORIZONTAL` REAL)");
    old.execSQL("CREATE TABLE `LOCAL_TRIP` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `DATE` INTEGER NOT NULL, `USER` INTEGER NOT NULL, `CAR` INTEGER NOT NULL, `DEVICE` INTEGER NOT NULL, `FINISHED` INTEGER NOT NULL, `AVERAGE_EFFICIENCY` REAL, `DURATION` INTEGER, `TOTAL_DISTANCE` REAL, `FREERIDE_DISTANCE` REAL, `APPROPRIATE_GEAR_DISTANCE` REAL, `CONSTANT_SPEED_DISTANCE` REAL, `POINTS` INTEGER, `DRIVING_SCORE` INTEGER, `BONUS_SCORE` INTEGER, `START` TEXT, `END` TEXT, `GEAR_SHIFT_UPS_COUNT` INTEGER NOT NULL, `EARLY_GEAR_SHIFT_UPS_COUNT` INTEGER NOT NULL, `LATE_GEAR_SHIFT_UPS_COUNT` INTEGER NOT NULL, `EXCESSIVE_ACCELERATIONS_COUNT` INTEGER NOT NULL, `EXCESSIVE_BRAKING_COUNT` INTEGER NOT NULL, `EXCESSIVE_BUMPING_COUNT` INTEGER NOT NULL, `EXCESSIVE_CORNERING_COUNT` INTEGER NOT NULL, `FREE_WHEEL_DURATION` INTEGER NOT NULL, `GEAR_DURATIONS` TEXT, `UNDER_REVVING_DURATIONS` TEXT, `OVER_REVVING_DURATIONS` TEXT, `LOCATION_HIDDEN` INTEGER, `NICKNAME` TEXT)");
    // One current device, to check that it survives the migration.
    old.execSQL("INSERT INTO `DEVICE` (`DEVICE_ID`, `SERIAL_NUMBER`, `MAC_ADDRESS`, `TOKEN`, `IS_CURRENT`, `IS_LOCATION_TRACKING_MANDATORY`) VALUES (5, 'SN-OLD', 'CC:CC', '00ff', 1, 0)");
    // Version 11 makes Room run the migration when build opens the file.
    old.setVersion(11);
    old.close();

    database = build();
    // The old row survives the migration and is still the current device.
    assertEquals("SN-OLD", get(database.getDeviceDao().getCurrentDevice()).getSerialNumber());
    // Both new indexes exist after the migration.
    assertTrue(io(() -> hasIndex("DEVICE_INDEX")) && io(() -> hasIndex("GARAGE_INDEX")));
    // DEVICE_INDEX makes the device id unique: a second row with it replaces the first.
    run(() -> database.getDeviceDao().insert(device(5, "SN-NEW", "DD:DD")));
    assertEquals(5, get(database.getDeviceDao().findBySerialNumber("SN-NEW")).getDeviceId());
    // SN-OLD can no longer be found, so the insert replaced the old row rather than adding a
    // second one.
    assertTrue(failure(database.getDeviceDao().findBySerialNumber("SN-OLD")) instanceof EmptyResultSetException);
  }

  private ApplicationDatabase build() {
    // Built the same way the app builds its database, migration included.
    return Room.databaseBuilder(context, ApplicationDatabase.class, NAME)
        .addMigrations(ApplicationDatabase.Companion.getMigration())
        .build();
  }

  private boolean hasIndex(String name) {
    // sqlite_master lists the schema's objects; moveToFirst is true only if an index with that
    // name exists.
    try (Cursor cursor = database.getOpenHelper().getReadableDatabase()
        .query("SELECT name FROM sqlite_master WHERE type = 'index' AND name = ?", new Object[] {name})) {
      return cursor.moveToFirst();
    }
  }

  private static DeviceEntity device(int id, String serialNumber, String macAddress) {
    // Only the device id, serial number and MAC address vary. Both flags are false, so the device
    // is not current, and the remaining columns are null.
    return new DeviceEntity(null, id, serialNumber, macAddress, "0a1b", false, false, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, null);
  }

  private static LocalTripEntity trip(int userId, long date, Float totalDistance) {
    // Car 3, device 4 and finished are fixed; the counters are 0, and every nullable column but
    // the date, user and distance is null.
    return new LocalTripEntity(null, date, userId, 3, 4, true, null, null, totalDistance, null, null, null,
        null, null, null, null, null, 0, 0, 0, 0, 0, 0, 0, 0L, null, null, null, null, null);
  }

  private static LocalRawTimeSeriesEntity point(long tripId, long date, Double latitude) {
    // Longitude is always 5.0; only the trip, date and latitude vary.
    return new LocalRawTimeSeriesEntity(null, tripId, date, null, null, null, null, null, null, null, null,
        null, null, null, 5.0, latitude, null);
  }

  private static <T> T get(Single<T> single) {
    // Subscribing on io keeps Room off the calling thread; blockingGet waits and rethrows any
    // error.
    return single.subscribeOn(Schedulers.io()).blockingGet();
  }

  private static Throwable failure(Single<?> single) {
    // ignoreElement turns the Single into a Completable, whose blockingGet returns the error
    // instead of throwing, or null on success, so a null makes the caller's instanceof check fail.
    return single.subscribeOn(Schedulers.io()).ignoreElement().blockingGet();
  }

  private static <T> T io(Callable<T> work) {
    // Runs any work, DAO calls included, on the io scheduler and waits for its result.
    return Single.fromCallable(work).subscribeOn(Schedulers.io()).blockingGet();
  }

  private static void run(Runnable work) {
    // The Runnable is wrapped in a callable that returns true, because a Single cannot emit null.
    io(() -> {
      work.run();
      return true;
    });
  }
}

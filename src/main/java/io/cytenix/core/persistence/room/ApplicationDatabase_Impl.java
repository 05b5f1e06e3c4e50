/*
 * Defines the SQLite schema of five tables for a Room database and hands out DAO implementations
 * for them. createOpenHelper wraps a RoomOpenHelper delegate whose callbacks create, drop, open
 * and check the tables, then lets the configured factory build the real open helper that runs
 * those callbacks when the file is created, upgraded or opened. onOpen stores the connection and
 * starts the invalidation tracker, whose table list names the same five tables as the CREATE
 * statements. clearAllTables empties all five in one transaction. Each DAO getter builds its
 * implementation once under the database's lock and afterwards returns the cached instance.
 */
package io.cytenix.core.persistence.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Supplies the schema, open helper, invalidation tracker and DAO instances behind
 * ApplicationDatabase; its own state is the five DAO fields, alongside the connection and callback
 * list inherited from the base class.
 */
public final class ApplicationDatabase_Impl extends ApplicationDatabase {
  /**
   * Each DAO field starts null and is set at most once by its getter; volatile lets the getter's
   * unlocked first read see a fully built instance published by another thread.
   */
  private volatile DeviceDao deviceDao;

  private volatile GarageDao garageDao;

  /**
   * Set by getUserDao, which stores a ServerEventDaoImpl here.
   */
  private volatile EntityDao serverEventDao;

  /**
   * Set by getEventDao, which stores a LocalTripDaoImpl here.
   */
  private volatile TripDao localTripDao;

  /**
   * Set by getSettingsDao, which stores a TimeSeriesDaoImpl here.
   */
  private volatile TimeSeriesDao localRawTimeSeriesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 12 given to the delegate is the schema version: an older file is brought up to it either
    // by the configured migrations, followed by validateMigration, or, where the configuration
    // allows it, by dropAllTables then createAllTables. The two hash strings after the delegate
    // are checked against room_master_table when the file opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs on a fresh file or right after dropAllTables, so the tables are absent; the CREATE
        // INDEX statements have no IF NOT EXISTS and would fail if run twice on the same file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Garage` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `GARAGE_ID` INTEGER NOT NULL, `NAME` TEXT, `EMAIL` TEXT, `PHONE_NUMBER` TEXT, `ADDRESS` TEXT, `LOCKED` INTEGER)");
        // Unique index: a second Garage row with an equal GARAGE_ID breaks the constraint unless
        // the inserting statement picks a conflict action such as REPLACE.
        _db.execSQL("CREATE UNIQUE INDEX `GARAGE_INDEX` ON `Garage` (`GARAGE_ID`)");
        // The names, types and NOT NULL flags here must agree with the TableInfo built for DEVICE
        // in validateMigration, or a file migrated to exactly this SQL would still fail that
        // check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DEVICE` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `DEVICE_ID` INTEGER NOT NULL, `SERIAL_NUMBER` TEXT NOT NULL, `MAC_ADDRESS` TEXT NOT NULL, `TOKEN` TEXT NOT NULL, `IS_CURRENT` INTEGER NOT NULL, `IS_LOCATION_TRACKING_MANDATORY` INTEGER NOT NULL, `ROTATION_X` REAL, `ROTATION_Y` REAL, `ROTATION_Z` REAL, `COUPON_ID` INTEGER, `COUPON_CODE` TEXT, `EULA_URL` TEXT, `EULA_NAME` TEXT, `STM32_FILE_NAME` TEXT, `STM32_VERSION` TEXT, `STM32_VARIANT` TEXT, `STM32_URL` TEXT, `STM32_CRC` INTEGER, `CYPRESS_FILE_NAME` TEXT, `CYPRESS_VERSION` TEXT, `CYPRESS_VARIANT` TEXT, `CYPRESS_URL` TEXT, `CYPRESS_CRC` INTEGER)");
        _db.execSQL("CREATE UNIQUE INDEX `DEVICE_INDEX` ON `DEVICE` (`DEVICE_ID`)");
        // SERVER_EVENT gets two plain, non-unique indexes, one on TYPE_ID and one on the JSON text
        // itself.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SERVER_EVENT` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `DATE` INTEGER NOT NULL, `TYPE_ID` INTEGER NOT NULL, `JSON` TEXT NOT NULL)");
        _db.execSQL("CREATE  INDEX `IDX_SERVER_EVENT_TYPE_ID` ON `SERVER_EVENT` (`TYPE_ID`)");
        _db.execSQL("CREATE  INDEX `IDX_SERVER_EVENT_JSON` ON `SERVER_EVENT` (`JSON`)");
        // TRIP_ID is a NOT NULL column with no foreign key, so SQLite does not check it against
        // LOCAL_TRIP rows; neither this table nor LOCAL_TRIP has an index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LOCAL_RAW_TIME_SERIES` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `TRIP_ID` INTEGER NOT NULL, `DATE` INTEGER NOT NULL, `ERPM` REAL, `EL` REAL, `FSS` REAL, `SP` REAL, `TP` REAL, `ACC_X` REAL, `ACC_Y` REAL, `ACC_Z` REAL, `GYR_X` REAL, `GYR_Y` REAL, `GYR_Z` REAL, `GEO_LON` REAL, `GEO_LAT` REAL, `GPS_PRECISION_EPE_HORIZONTAL` REAL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LOCAL_TRIP` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `DATE` INTEGER NOT NULL, `USER` INTEGER NOT NULL, `CAR` INTEGER NOT NULL, `DEVICE` INTEGER NOT NULL, `FINISHED` INTEGER NOT NULL, `AVERAGE_EFFICIENCY` REAL, `DURATION` INTEGER, `TOTAL_DISTANCE` REAL, `FREERIDE_DISTANCE` REAL, `APPROPRIATE_GEAR_DISTANCE` REAL, `CONSTANT_SPEED_DISTANCE` REAL, `POINTS` INTEGER, `DRIVING_SCORE` INTEGER, `BONUS_SCORE` INTEGER, `START` TEXT, `END` TEXT, `GEAR_SHIFT_UPS_COUNT` INTEGER NOT NULL, `EARLY_GEAR_SHIFT_UPS_COUNT` INTEGER NOT NULL, `LATE_GEAR_SHIFT_UPS_COUNT` INTEGER NOT NULL, `EXCESSIVE_ACCELERATIONS_COUNT` INTEGER NOT NULL, `EXCESSIVE_BRAKING_COUNT` INTEGER NOT NULL, `EXCESSIVE_BUMPING_COUNT` INTEGER NOT NULL, `EXCESSIVE_CORNERING_COUNT` INTEGER NOT NULL, `FREE_WHEEL_DURATION` INTEGER NOT NULL, `GEAR_DURATIONS` TEXT, `UNDER_REVVING_DURATIONS` TEXT, `OVER_REVVING_DURATIONS` TEXT, `LOCATION_HIDDEN` INTEGER, `NICKNAME` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42. RoomOpenHelper reads its identity_hash
        // when opening and compares it with the first hash literal passed to its constructor, so
        // the two literals must stay equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5a02fc7ece0efe82bff6339d3bca1113\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping a table in SQLite also drops its indexes, so no DROP INDEX is needed before
        // createAllTables recreates them; room_master_table is not dropped and gets rewritten by
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `Garage`");
        _db.execSQL("DROP TABLE IF EXISTS `DEVICE`");
        _db.execSQL("DROP TABLE IF EXISTS `SERVER_EVENT`");
        _db.execSQL("DROP TABLE IF EXISTS `LOCAL_RAW_TIME_SERIES`");
        _db.execSQL("DROP TABLE IF EXISTS `LOCAL_TRIP`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the RoomDatabase.Callback objects added on the builder and is null when
        // none were added; the indexed loop visits them in the order they were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The inherited mDatabase is set first, then invalidation tracking is initialised on this
        // connection, and only after both are the user callbacks told the database is open.
        mDatabase = _db;
        ApplicationDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Compares the expected schema of every table with the one found on disk.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes the name, declared type, whether it is NOT NULL, and its 1-based
        // primary-key position with 0 meaning none. For example _id is INTEGER, not flagged NOT
        // NULL and at key position 1, matching `_id INTEGER PRIMARY KEY AUTOINCREMENT`, while
        // GARAGE_ID is flagged true because its SQL says NOT NULL. The capacity 7 equals the
        // column count.
        final HashMap<String, TableInfo.Column> _columnsGarage = new HashMap<String, TableInfo.Column>(7);
        _columnsGarage.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsGarage.put("GARAGE_ID", new TableInfo.Column("GARAGE_ID", "INTEGER", true, 0));
        _columnsGarage.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
        _columnsGarage.put("EMAIL", new TableInfo.Column("EMAIL", "TEXT", false, 0));
        _columnsGarage.put("PHONE_NUMBER", new TableInfo.Column("PHONE_NUMBER", "TEXT", false, 0));
        _columnsGarage.put("ADDRESS", new TableInfo.Column("ADDRESS", "TEXT", false, 0));
        _columnsGarage.put("LOCKED", new TableInfo.Column("LOCKED", "INTEGER", false, 0));
        // None of the five tables declares a foreign key, so each foreign key set is empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysGarage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGarage = new HashSet<TableInfo.Index>(1);
        // The index name, its unique flag and its column list must match CREATE UNIQUE INDEX
        // `GARAGE_INDEX` in createAllTables.
        _indicesGarage.add(new TableInfo.Index("GARAGE_INDEX", true, Arrays.asList("GARAGE_ID")));
        final TableInfo _infoGarage = new TableInfo("Garage", _columnsGarage, _foreignKeysGarage, _indicesGarage);
        // TableInfo.read loads the table's live columns, foreign keys and indexes from the opened
        // file; equals then compares them with the expected description.
        final TableInfo _existingGarage = TableInfo.read(_db, "Garage");
        // Any difference, for example a migrated column lacking NOT NULL where NOT NULL is
        // expected, throws and stops the database from opening; the message prints both
        // descriptions side by side.
        if (! _infoGarage.equals(_existingGarage)) {
          throw new IllegalStateException("Migration didn't properly handle Garage(io.cytenix.core.persistence.room.GarageEntity).\n"
                  + " Expected:\n" + _infoGarage + "\n"
                  + " Found:\n" + _existingGarage);
        }
        // 24 columns: six are flagged NOT NULL, from DEVICE_ID through
        // IS_LOCATION_TRACKING_MANDATORY, and 18 are not, _id among them because its SQL carries
        // no NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(24);
        _columnsDevice.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsDevice.put("DEVICE_ID", new TableInfo.Column("DEVICE_ID", "INTEGER", true, 0));
        _columnsDevice.put("SERIAL_NUMBER", new TableInfo.Column("SERIAL_NUMBER", "TEXT", true, 0));
        _columnsDevice.put("MAC_ADDRESS", new TableInfo.Column("MAC_ADDRESS", "TEXT", true, 0));
        _columnsDevice.put("TOKEN", new TableInfo.Column("TOKEN", "TEXT", true, 0));
        _columnsDevice.put("IS_CURRENT", new TableInfo.Column("IS_CURRENT", "INTEGER", true, 0));
        _columnsDevice.put("IS_LOCATION_TRACKING_MANDATORY", new TableInfo.Column("IS_LOCATION_TRACKING_MANDATORY", "INTEGER", true, 0));
        _columnsDevice.put("ROTATION_X", new TableInfo.Column("ROTATION_X", "REAL", false, 0));
        _columnsDevice.put("ROTATION_Y", new TableInfo.Column("ROTATION_Y", "REAL", false, 0));
        _columnsDevice.put("ROTATION_Z", new TableInfo.Column("ROTATION_Z", "REAL", false, 0));
        _columnsDevice.put("COUPON_ID", new TableInfo.Column("COUPON_ID", "INTEGER", false, 0));
        _columnsDevice.put("COUPON_CODE", new TableInfo.Column("COUPON_CODE", "TEXT", false, 0));
        _columnsDevice.put("EULA_URL", new TableInfo.Column("EULA_URL", "TEXT", false, 0));
        _columnsDevice.put("EULA_NAME", new TableInfo.Column("EULA_NAME", "TEXT", false, 0));
        _columnsDevice.put("STM32_FILE_NAME", new TableInfo.Column("STM32_FILE_NAME", "TEXT", false, 0));
        _columnsDevice.put("STM32_VERSION", new TableInfo.Column("STM32_VERSION", "TEXT", false, 0));
        _columnsDevice.put("STM32_VARIANT", new TableInfo.Column("STM32_VARIANT", "TEXT", false, 0));
        _columnsDevice.put("STM32_URL", new TableInfo.Column("STM32_URL", "TEXT", false, 0));
        _columnsDevice.put("STM32_CRC", new TableInfo.Column("STM32_CRC", "INTEGER", false, 0));
        _columnsDevice.put("CYPRESS_FILE_NAME", new TableInfo.Column("CYPRESS_FILE_NAME", "TEXT", false, 0));
        _columnsDevice.put("CYPRESS_VERSION", new TableInfo.Column("CYPRESS_VERSION", "TEXT", false, 0));
        _columnsDevice.put("CYPRESS_VARIANT", new TableInfo.Column("CYPRESS_VARIANT", "TEXT", false, 0));
        _columnsDevice.put("CYPRESS_URL", new TableInfo.Column("CYPRESS_URL", "TEXT", false, 0));
        _columnsDevice.put("CYPRESS_CRC", new TableInfo.Column("CYPRESS_CRC", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(1);
        _indicesDevice.add(new TableInfo.Index("DEVICE_INDEX", true, Arrays.asList("DEVICE_ID")));
        final TableInfo _infoDevice = new TableInfo("DEVICE", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        final TableInfo _existingDevice = TableInfo.read(_db, "DEVICE");
        if (! _infoDevice.equals(_existingDevice)) {
          throw new IllegalStateException("Migration didn't properly handle DEVICE(io.cytenix.core.persistence.room.DeviceEntity).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        final HashMap<String, TableInfo.Column> _columnsServerEvent = new HashMap<String, TableInfo.Column>(4);
        _columnsServerEvent.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsServerEvent.put("DATE", new TableInfo.Column("DATE", "INTEGER", true, 0));
        _columnsServerEvent.put("TYPE_ID", new TableInfo.Column("TYPE_ID", "INTEGER", true, 0));
        _columnsServerEvent.put("JSON", new TableInfo.Column("JSON", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerEvent = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 2 for the two indexes; both are flagged non-unique to match the plain CREATE
        // INDEX statements.
        final HashSet<TableInfo.Index> _indicesServerEvent = new HashSet<TableInfo.Index>(2);
        _indicesServerEvent.add(new TableInfo.Index("IDX_SERVER_EVENT_TYPE_ID", false, Arrays.asList("TYPE_ID")));
        _indicesServerEvent.add(new TableInfo.Index("IDX_SERVER_EVENT_JSON", false, Arrays.asList("JSON")));
        final TableInfo _infoServerEvent = new TableInfo("SERVER_EVENT", _columnsServerEvent, _foreignKeysServerEvent, _indicesServerEvent);
        final TableInfo _existingServerEvent = TableInfo.read(_db, "SERVER_EVENT");
        if (! _infoServerEvent.equals(_existingServerEvent)) {
          throw new IllegalStateException("Migration didn't properly handle SERVER_EVENT(io.cytenix.core.persistence.room.ServerEventEntity).\n"
                  + " Expected:\n" + _infoServerEvent + "\n"
                  + " Found:\n" + _existingServerEvent);
        }
        // 17 columns: only TRIP_ID and DATE are NOT NULL, and every column after them is a
        // nullable REAL, so a row may leave any of those empty.
        final HashMap<String, TableInfo.Column> _columnsLocalRawTimeSeries = new HashMap<String, TableInfo.Column>(17);
        _columnsLocalRawTimeSeries.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsLocalRawTimeSeries.put("TRIP_ID", new TableInfo.Column("TRIP_ID", "INTEGER", true, 0));
        _columnsLocalRawTimeSeries.put("DATE", new TableInfo.Column("DATE", "INTEGER", true, 0));
        _columnsLocalRawTimeSeries.put("ERPM", new TableInfo.Column("ERPM", "REAL", false, 0));
        _columnsLocalRawTimeSeries.put("EL", new TableInfo.Column("EL", "REAL", false, 0));
        _columnsLocalRawTimeSeries.put("FSS", new TableInfo.Column("FSS", "REAL", false, 0));
        _columnsLocalRawTimeSeries.put("SP", new TableInfo.Column("SP", "REAL", false, 0));
        _columnsLocalRawTimeSeries.put("TP", new TableInfo.Column("TP", "REAL", false, 0));
        _columnsLocalRawTimeSeries.put("ACC_X", new TableInfo.Column("ACC_X", "REAL", false, 0));
        _columnsLocalRawTimeSeries.put("ACC_Y", new TableInfo.Column("ACC_Y", "REAL", false, 0));
        _columnsLocalRawTimeSeries.put("ACC_Z", new TableInfo.Column("ACC_Z", "REAL", false, 0));
        _columnsLocalRawTimeSeries.put("GYR_X", new TableInfo.Column("GYR_X", "REAL", false, 0));
        _columnsLocalRawTimeSeries.put("GYR_Y", new TableInfo.Column("GYR_Y", "REAL", false, 0));
        _columnsLocalRawTimeSeries.put("GYR_Z", new TableInfo.Column("GYR_Z", "REAL", false, 0));
        _columnsLocalRawTimeSeries.put("GEO_LON", new TableInfo.Column("GEO_LON", "REAL", false, 0));
        _columnsLocalRawTimeSeries.put("GEO_LAT", new TableInfo.Column("GEO_LAT", "REAL", false, 0));
        _columnsLocalRawTimeSeries.put("GPS_PRECISION_EPE_HORIZONTAL", new TableInfo.Column("GPS_PRECISION_EPE_HORIZONTAL", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalRawTimeSeries = new HashSet<TableInfo.ForeignKey>(0);
        // The expected index set is empty, so the table on disk must carry no index either; an
        // index added by a migration would make equals fail.
        final HashSet<TableInfo.Index> _indicesLocalRawTimeSeries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalRawTimeSeries = new TableInfo("LOCAL_RAW_TIME_SERIES", _columnsLocalRawTimeSeries, _foreignKeysLocalRawTimeSeries, _indicesLocalRawTimeSeries);
        final TableInfo _existingLocalRawTimeSeries = TableInfo.read(_db, "LOCAL_RAW_TIME_SERIES");
        if (! _infoLocalRawTimeSeries.equals(_existingLocalRawTimeSeries)) {
          throw new IllegalStateException("Migration didn't properly handle LOCAL_RAW_TIME_SERIES(io.cytenix.core.persistence.room.LocalRawTimeSeriesEntity).\n"
                  + " Expected:\n" + _infoLocalRawTimeSeries + "\n"
                  + " Found:\n" + _existingLocalRawTimeSeries);
        }
        // 30 columns: DATE, USER, CAR, DEVICE, FINISHED and the eight columns from
        // GEAR_SHIFT_UPS_COUNT through FREE_WHEEL_DURATION, 13 in all, are NOT NULL; the rest are
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsLocalTrip = new HashMap<String, TableInfo.Column>(30);
        _columnsLocalTrip.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsLocalTrip.put("DATE", new TableInfo.Column("DATE", "INTEGER", true, 0));
        _columnsLocalTrip.put("USER", new TableInfo.Column("USER", "INTEGER", true, 0));
        _columnsLocalTrip.put("CAR", new TableInfo.Column("CAR", "INTEGER", true, 0));
        _columnsLocalTrip.put("DEVICE", new TableInfo.Column("DEVICE", "INTEGER", true, 0));
        _columnsLocalTrip.put("FINISHED", new TableInfo.Column("FINISHED", "INTEGER", true, 0));
        _columnsLocalTrip.put("AVERAGE_EFFICIENCY", new TableInfo.Column("AVERAGE_EFFICIENCY", "REAL", false, 0));
        _columnsLocalTrip.put("DURATION", new TableInfo.Column("DURATION", "INTEGER", false, 0));
        _columnsLocalTrip.put("TOTAL_DISTANCE", new TableInfo.Column("TOTAL_DISTANCE", "REAL", false, 0));
        _columnsLocalTrip.put("FREERIDE_DISTANCE", new TableInfo.Column("FREERIDE_DISTANCE", "REAL", false, 0));
        _columnsLocalTrip.put("APPROPRIATE_GEAR_DISTANCE", new TableInfo.Column("APPROPRIATE_GEAR_DISTANCE", "REAL", false, 0));
        _columnsLocalTrip.put("CONSTANT_SPEED_DISTANCE", new TableInfo.Column("CONSTANT_SPEED_DISTANCE", "REAL", false, 0));
        _columnsLocalTrip.put("POINTS", new TableInfo.Column("POINTS", "INTEGER", false, 0));
        _columnsLocalTrip.put("DRIVING_SCORE", new TableInfo.Column("DRIVING_SCORE", "INTEGER", false, 0));
        _columnsLocalTrip.put("BONUS_SCORE", new TableInfo.Column("BONUS_SCORE", "INTEGER", false, 0));
        _columnsLocalTrip.put("START", new TableInfo.Column("START", "TEXT", false, 0));
        _columnsLocalTrip.put("END", new TableInfo.Column("END", "TEXT", false, 0));
        _columnsLocalTrip.put("GEAR_SHIFT_UPS_COUNT", new TableInfo.Column("GEAR_SHIFT_UPS_COUNT", "INTEGER", true, 0));
        _columnsLocalTrip.put("EARLY_GEAR_SHIFT_UPS_COUNT", new TableInfo.Column("EARLY_GEAR_SHIFT_UPS_COUNT", "INTEGER", true, 0));
        _columnsLocalTrip.put("LATE_GEAR_SHIFT_UPS_COUNT", new TableInfo.Column("LATE_GEAR_SHIFT_UPS_COUNT", "INTEGER", true, 0));
        _columnsLocalTrip.put("EXCESSIVE_ACCELERATIONS_COUNT", new TableInfo.Column("EXCESSIVE_ACCELERATIONS_COUNT", "INTEGER", true, 0));
        _columnsLocalTrip.put("EXCESSIVE_BRAKING_COUNT", new TableInfo.Column("EXCESSIVE_BRAKING_COUNT", "INTEGER", true, 0));
        _columnsLocalTrip.put("EXCESSIVE_BUMPING_COUNT", new TableInfo.Column("EXCESSIVE_BUMPING_COUNT", "INTEGER", true, 0));
        _columnsLocalTrip.put("EXCESSIVE_CORNERING_COUNT", new TableInfo.Column("EXCESSIVE_CORNERING_COUNT", "INTEGER", true, 0));
        _columnsLocalTrip.put("FREE_WHEEL_DURATION", new TableInfo.Column("FREE_WHEEL_DURATION", "INTEGER", true, 0));
        _columnsLocalTrip.put("GEAR_DURATIONS", new TableInfo.Column("GEAR_DURATIONS", "TEXT", false, 0));
        _columnsLocalTrip.put("UNDER_REVVING_DURATIONS", new TableInfo.Column("UNDER_REVVING_DURATIONS", "TEXT", false, 0));
        _columnsLocalTrip.put("OVER_REVVING_DURATIONS", new TableInfo.Column("OVER_REVVING_DURATIONS", "TEXT", false, 0));
        _columnsLocalTrip.put("LOCATION_HIDDEN", new TableInfo.Column("LOCATION_HIDDEN", "INTEGER", false, 0));
        _columnsLocalTrip.put("NICKNAME", new TableInfo.Column("NICKNAME", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalTrip = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalTrip = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalTrip = new TableInfo("LOCAL_TRIP", _columnsLocalTrip, _foreignKeysLocalTrip, _indicesLocalTrip);
        final TableInfo _existingLocalTrip = TableInfo.read(_db, "LOCAL_TRIP");
        if (! _infoLocalTrip.equals(_existingLocalTrip)) {
          throw new IllegalStateException("Migration didn't properly handle LOCAL_TRIP(io.cytenix.core.persistence.room.LocalTripEntity).\n"
                  + " Expected:\n" + _infoLocalTrip + "\n"
                  + " Found:\n" + _existingLocalTrip);
        }
      }
    }, "5a02fc7ece0efe82bff6339d3bca1113", "193a19cc892a4199914bd8308ee91a16");
    // The helper's configuration carries only the context, the file name and the RoomOpenHelper
    // callback; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the builder configuration chooses the SQLite implementation that runs
    // the callbacks above.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties every table in one transaction; the schema and room_master_table stay.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls back,
      // so the five tables end up either all emptied or all unchanged.
      super.beginTransaction();
      // DELETE leaves the AUTOINCREMENT counters in sqlite_sequence as they were, so after ids had
      // reached 100 the next inserted row still gets _id 101, not 1.
      _db.execSQL("DELETE FROM `Garage`");
      _db.execSQL("DELETE FROM `DEVICE`");
      _db.execSQL("DELETE FROM `SERVER_EVENT`");
      _db.execSQL("DELETE FROM `LOCAL_RAW_TIME_SERIES`");
      _db.execSQL("DELETE FROM `LOCAL_TRIP`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables exactly, including the mixed-case Garage; a table
    // left out here would not notify observers when its rows change.
    return new InvalidationTracker(this, "Garage","DEVICE","SERVER_EVENT","LOCAL_RAW_TIME_SERIES","LOCAL_TRIP");
  }

  @Override
  public DeviceDao getDeviceDao() {
    // Double-checked locking: the unlocked read serves the cached DAO on the fast path, and the
    // second check inside synchronized(this) keeps two threads that both saw null from building
    // two instances. All five getters share this same lock, the database object.
    if (deviceDao != null) {
      return deviceDao;
    } else {
      synchronized(this) {
        if(deviceDao == null) {
          deviceDao = new DeviceDaoImpl(this);
        }
        return deviceDao;
      }
    }
  }

  @Override
  public GarageDao getGarageDao() {
    if (garageDao != null) {
      return garageDao;
    } else {
      synchronized(this) {
        if(garageDao == null) {
          garageDao = new GarageDaoImpl(this);
        }
        return garageDao;
      }
    }
  }

  @Override
  public EntityDao getUserDao() {
    // Serves the EntityDao interface with a ServerEventDaoImpl, cached in serverEventDao.
    if (serverEventDao != null) {
      return serverEventDao;
    } else {
      synchronized(this) {
        if(serverEventDao == null) {
          serverEventDao = new ServerEventDaoImpl(this);
        }
        return serverEventDao;
      }
    }
  }

  @Override
  public TripDao getEventDao() {
    // Serves the TripDao interface with a LocalTripDaoImpl, cached in localTripDao.
    if (localTripDao != null) {
      return localTripDao;
    } else {
      synchronized(this) {
        if(localTripDao == null) {
          localTripDao = new LocalTripDaoImpl(this);
        }
        return localTripDao;
      }
    }
  }

  @Override
  public TimeSeriesDao getSettingsDao() {
    // Serves the TimeSeriesDao interface with a TimeSeriesDaoImpl, cached in
    // localRawTimeSeriesDao.
    if (localRawTimeSeriesDao != null) {
      return localRawTimeSeriesDao;
    } else {
      synchronized(this) {
        if(localRawTimeSeriesDao == null) {
          localRawTimeSeriesDao = new TimeSeriesDaoImpl(this);
        }
        return localRawTimeSeriesDao;
      }
    }
  }
}

/*
 * Stores and reads trip records in the LOCAL_TRIP table through Room, converting each
 * LocalTripEntity to and from thirty columns. The constructor builds three reusable statements
 * over one database: an insert-or-replace adapter, an update adapter keyed by _id, and a shared
 * statement that deletes every row. insert and update each run one statement inside their own
 * transaction. The two loaders bind their argument when called and return a Single that runs the
 * query on subscription. Each loader maps cursor rows back to entities using the same column set
 * and null handling the adapters use when writing, with booleans stored as 0/1 integers.
 */
package io.cytenix.core.persistence.room;

import android.database.Cursor;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements TripDao against a single RoomDatabase. The statement objects are created once in the
 * constructor and reused for as long as this instance is kept.
 */
@SuppressWarnings("unchecked")
public final class LocalTripDaoImpl implements TripDao {
  /**
   * Database that every adapter is bound to. It is also used directly for transactions and cursor
   * queries.
   */
  private final androidx.room.RoomDatabase __database;

  /**
   * Writes all thirty columns of an entity. Its conflict clause makes a row whose _id already
   * exists be replaced rather than rejected.
   */
  private final androidx.room.EntityInsertionAdapter<LocalTripEntity> __insertionAdapterOfLocalTripEntity;

  /**
   * Rewrites every column of the row whose _id matches the entity's id, which is bound a second
   * time as the 31st placeholder.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<LocalTripEntity> __updateAdapterOfLocalTripEntity;

  /**
   * Parameterless DELETE statement. SharedSQLiteStatement lets its compiled form be reused between
   * executions.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only creates the statement objects; no SQL runs here. Each createQuery string is turned into a
   * statement by Room when the adapter is first used.
   */
  public LocalTripDaoImpl(androidx.room.RoomDatabase __db) {
    this.__database = __db;
    this.__insertionAdapterOfLocalTripEntity = new androidx.room.EntityInsertionAdapter<LocalTripEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes placeholder positions 1 to 30, and bind must fill them in exactly
        // this order. Adding a column means changing this list, both bind methods, the update SET
        // list and both cursor mappings together.
        return "INSERT OR REPLACE INTO `LOCAL_TRIP`(`_id`,`DATE`,`USER`,`CAR`,`DEVICE`,`FINISHED`,`AVERAGE_EFFICIENCY`,`DURATION`,`TOTAL_DISTANCE`,`FREERIDE_DISTANCE`,`APPROPRIATE_GEAR_DISTANCE`,`CONSTANT_SPEED_DISTANCE`,`POINTS`,`DRIVING_SCORE`,`BONUS_SCORE`,`START`,`END`,`GEAR_SHIFT_UPS_COUNT`,`EARLY_GEAR_SHIFT_UPS_COUNT`,`LATE_GEAR_SHIFT_UPS_COUNT`,`EXCESSIVE_ACCELERATIONS_COUNT`,`EXCESSIVE_BRAKING_COUNT`,`EXCESSIVE_BUMPING_COUNT`,`EXCESSIVE_CORNERING_COUNT`,`FREE_WHEEL_DURATION`,`GEAR_DURATIONS`,`UNDER_REVVING_DURATIONS`,`OVER_REVVING_DURATIONS`,`LOCATION_HIDDEN`,`NICKNAME`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, LocalTripEntity value) {
        // The id may be null. A null id is bound as SQL NULL, leaving key assignment to the table
        // definition.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Date, user, car and device come from getters that are bound without a null check, so
        // this adapter never writes NULL into these columns.
        stmt.bindLong(2, value.getDate());
        stmt.bindLong(3, value.getUserId());
        stmt.bindLong(4, value.getCarId());
        stmt.bindLong(5, value.getDeviceId());
        final int _tmp;
        // The boolean is stored as an integer: true becomes 1 and false becomes 0. The loaders
        // treat any non-zero value as true.
        _tmp = value.getFinished() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // Nullable Float values are widened to double for bindDouble. The loaders read them back
        // with getFloat, so they round-trip at float precision.
        if (value.getAverageEfficiency() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getAverageEfficiency());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDuration());
        }
        if (value.getTotalDistance() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getTotalDistance());
        }
        if (value.getFreerideDistance() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getFreerideDistance());
        }
        if (value.getAppropriateGearDistance() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getAppropriateGearDistance());
        }
        if (value.getConstantSpeedDistance() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getConstantSpeedDistance());
        }
        // The entity's score goes into the POINTS column. The loaders read POINTS back into the
        // score argument position, so the names differ but the slot is the same.
        if (value.getScore() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getScore());
        }
        if (value.getDrivingScore() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getDrivingScore());
        }
        if (value.getBonusScore() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getBonusScore());
        }
        // START and END are text columns. A null start or end is kept as NULL rather than an empty
        // string.
        if (value.getStart() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStart());
        }
        if (value.getEnd() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getEnd());
        }
        // Seven counters and the free-wheel duration are bound without null checks, so they are
        // always stored as numbers. The loaders read the counters with getInt and the duration
        // with getLong.
        stmt.bindLong(18, value.getGearShiftUpsCount());
        stmt.bindLong(19, value.getEarlyGearShiftUpsCount());
        stmt.bindLong(20, value.getLateGearShiftUpsCount());
        stmt.bindLong(21, value.getExcessiveAccelerationsCount());
        stmt.bindLong(22, value.getExcessiveBrakingCount());
        stmt.bindLong(23, value.getExcessiveBumpingCount());
        stmt.bindLong(24, value.getExcessiveCorneringCount());
        stmt.bindLong(25, value.getFreeWheelDuration());
        // The three duration fields are stored as opaque strings. This code neither parses nor
        // checks their format.
        if (value.getGearDurations() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getGearDurations());
        }
        if (value.getUnderRevvingDurations() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getUnderRevvingDurations());
        }
        if (value.getOverRevvingDurations() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getOverRevvingDurations());
        }
        final Integer _tmp_1;
        // Tri-state conversion keeps null distinct from false. null becomes NULL, true becomes 1
        // and false becomes 0, so a reader can tell "not set" from "not hidden".
        _tmp_1 = value.getLocationHidden() == null ? null : (value.getLocationHidden() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_1);
        }
        if (value.getNickname() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getNickname());
        }
      }
    };
    this.__updateAdapterOfLocalTripEntity = new androidx.room.EntityDeletionOrUpdateAdapter<LocalTripEntity>(__db) {
      @Override
      public String createQuery() {
        // The SET list includes _id, so the key column is assigned the same id the WHERE clause
        // matches. For example, an entity with id 7 binds 7 at placeholder 1 and at placeholder
        // 31. OR ABORT makes a constraint conflict abort this statement.
        return "UPDATE OR ABORT `LOCAL_TRIP` SET `_id` = ?,`DATE` = ?,`USER` = ?,`CAR` = ?,`DEVICE` = ?,`FINISHED` = ?,`AVERAGE_EFFICIENCY` = ?,`DURATION` = ?,`TOTAL_DISTANCE` = ?,`FREERIDE_DISTANCE` = ?,`APPROPRIATE_GEAR_DISTANCE` = ?,`CONSTANT_SPEED_DISTANCE` = ?,`POINTS` = ?,`DRIVING_SCORE` = ?,`BONUS_SCORE` = ?,`START` = ?,`END` = ?,`GEAR_SHIFT_UPS_COUNT` = ?,`EARLY_GEAR_SHIFT_UPS_COUNT` = ?,`LATE_GEAR_SHIFT_UPS_COUNT` = ?,`EXCESSIVE_ACCELERATIONS_COUNT` = ?,`EXCESSIVE_BRAKING_COUNT` = ?,`EXCESSIVE_BUMPING_COUNT` = ?,`EXCESSIVE_CORNERING_COUNT` = ?,`FREE_WHEEL_DURATION` = ?,`GEAR_DURATIONS` = ?,`UNDER_REVVING_DURATIONS` = ?,`OVER_REVVING_DURATIONS` = ?,`LOCATION_HIDDEN` = ?,`NICKNAME` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, LocalTripEntity value) {
        // Placeholders 1 to 30 are bound in the same order and with the same null rules as the
        // insertion adapter, so a stored entity looks identical whichever path wrote it.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getDate());
        stmt.bindLong(3, value.getUserId());
        stmt.bindLong(4, value.getCarId());
        stmt.bindLong(5, value.getDeviceId());
        final int _tmp;
        _tmp = value.getFinished() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getAverageEfficiency() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getAverageEfficiency());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDuration());
        }
        if (value.getTotalDistance() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getTotalDistance());
        }
        if (value.getFreerideDistance() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getFreerideDistance());
        }
        if (value.getAppropriateGearDistance() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getAppropriateGearDistance());
        }
        if (value.getConstantSpeedDistance() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getConstantSpeedDistance());
        }
        if (value.getScore() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getScore());
        }
        if (value.getDrivingScore() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getDrivingScore());
        }
        if (value.getBonusScore() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getBonusScore());
        }
        if (value.getStart() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStart());
        }
        if (value.getEnd() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getEnd());
        }
        stmt.bindLong(18, value.getGearShiftUpsCount());
        stmt.bindLong(19, value.getEarlyGearShiftUpsCount());
        stmt.bindLong(20, value.getLateGearShiftUpsCount());
        stmt.bindLong(21, value.getExcessiveAccelerationsCount());
        stmt.bindLong(22, value.getExcessiveBrakingCount());
        stmt.bindLong(23, value.getExcessiveBumpingCount());
        stmt.bindLong(24, value.getExcessiveCorneringCount());
        stmt.bindLong(25, value.getFreeWheelDuration());
        if (value.getGearDurations() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getGearDurations());
        }
        if (value.getUnderRevvingDurations() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getUnderRevvingDurations());
        }
        if (value.getOverRevvingDurations() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getOverRevvingDurations());
        }
        final Integer _tmp_1;
        _tmp_1 = value.getLocationHidden() == null ? null : (value.getLocationHidden() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_1);
        }
        if (value.getNickname() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getNickname());
        }
        // Placeholder 31 feeds WHERE _id = ?. A null id binds NULL, and since NULL never compares
        // equal in SQL, no row is changed.
        if (value.getId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getId());
        }
      }
    };
    // Deletes every row of LOCAL_TRIP in one statement without touching table structure.
    this.__preparedStmtOfDeleteAll = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from LOCAL_TRIP";
        return _query;
      }
    };
  }

  /**
   * Returns the row id produced by the insert. Because the conflict clause replaces, re-inserting
   * an entity with an existing id deletes the old row and stores the new values.
   */
  @Override
  public long insert(final LocalTripEntity event) {
    // beginTransaction comes before try so the finally block's endTransaction always pairs with a
    // started transaction. setTransactionSuccessful is reached only when the insert does not
    // throw; otherwise the transaction ends without being marked successful and the insert is
    // rolled back.
    __database.beginTransaction();
    try {
      long _result = __insertionAdapterOfLocalTripEntity.insertAndReturnId(event);
      __database.setTransactionSuccessful();
      return _result;
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void update(final LocalTripEntity event) {
    __database.beginTransaction();
    try {
      // handle binds the entity through the update adapter and executes it. The changed-row count
      // it yields is discarded, so an update matching no row completes silently.
      __updateAdapterOfLocalTripEntity.handle(event);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  /**
   * Emits this user's trips that have a non-null TOTAL_DISTANCE, newest DATE first. A user with no
   * such rows gets an empty list, not an error.
   */
  @Override
  public Single<List<LocalTripEntity>> loadTrips(final int userId) {
    // SQLite accepts == as equality. Its identifiers are case-insensitive, so the lowercase date
    // in ORDER BY refers to the DATE column.
    final String _sql = "SELECT * from LOCAL_TRIP where USER == ? and TOTAL_DISTANCE is not null order by date desc ";
    // Takes a query object from Room's pool, sized for one bound argument.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The user id is bound now, when loadTrips is called. Later subscriptions reuse this value.
    _statement.bindLong(_argIndex, userId);
    // fromCallable runs call on each subscription on the subscriber's thread. Every subscription
    // therefore re-runs the same bound query and sees the table as it is then, and any exception
    // from querying or mapping reaches the subscriber as onError.
    return Single.fromCallable(new Callable<List<LocalTripEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<LocalTripEntity> call() throws Exception {
        return loadTripList();
      }

      public List<LocalTripEntity> loadTripList() throws Exception {
        // The cursor covers every matching row. It is opened inside the callable, so nothing
        // touches the database until subscription.
        final Cursor _cursor = __database.query(_statement);
        try {
          // Column positions are looked up by name once before the loop instead of per row.
          // getColumnIndexOrThrow fails with an exception if a column is absent from the SELECT *
          // result.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("DATE");
          final int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("USER");
          final int _cursorIndexOfCar = _cursor.getColumnIndexOrThrow("CAR");
          final int _cursorIndexOfDevice = _cursor.getColumnIndexOrThrow("DEVICE");
          final int _cursorIndexOfFinished = _cursor.getColumnIndexOrThrow("FINISHED");
          final int _cursorIndexOfAverageEfficiency = _cursor.getColumnIndexOrThrow("AVERAGE_EFFICIENCY");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("DURATION");
          final int _cursorIndexOfTotalDistance = _cursor.getColumnIndexOrThrow("TOTAL_DISTANCE");
          final int _cursorIndexOfFreerideDistance = _cursor.getColumnIndexOrThrow("FREERIDE_DISTANCE");
          final int _cursorIndexOfAppropriateGearDistance = _cursor.getColumnIndexOrThrow("APPROPRIATE_GEAR_DISTANCE");
          final int _cursorIndexOfConstantSpeedDistance = _cursor.getColumnIndexOrThrow("CONSTANT_SPEED_DISTANCE");
          final int _cursorIndexOfPoints = _cursor.getColumnIndexOrThrow("POINTS");
          final int _cursorIndexOfDrivingScore = _cursor.getColumnIndexOrThrow("DRIVING_SCORE");
          final int _cursorIndexOfBonusScore = _cursor.getColumnIndexOrThrow("BONUS_SCORE");
          final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("START");
          final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("END");
          final int _cursorIndexOfGearShiftUpsCount = _cursor.getColumnIndexOrThrow("GEAR_SHIFT_UPS_COUNT");
          final int _cursorIndexOfEarlyGearShiftUpsCount = _cursor.getColumnIndexOrThrow("EARLY_GEAR_SHIFT_UPS_COUNT");
          final int _cursorIndexOfLateGearShiftUpsCount = _cursor.getColumnIndexOrThrow("LATE_GEAR_SHIFT_UPS_COUNT");
          final int _cursorIndexOfExcessiveAccelerationsCount = _cursor.getColumnIndexOrThrow("EXCESSIVE_ACCELERATIONS_COUNT");
          final int _cursorIndexOfExcessiveBrakingCount = _cursor.getColumnIndexOrThrow("EXCESSIVE_BRAKING_COUNT");
          final int _cursorIndexOfExcessiveBumpingCount = _cursor.getColumnIndexOrThrow("EXCESSIVE_BUMPING_COUNT");
          final int _cursorIndexOfExcessiveCorneringCount = _cursor.getColumnIndexOrThrow("EXCESSIVE_CORNERING_COUNT");
          final int _cursorIndexOfFreeWheelDuration = _cursor.getColumnIndexOrThrow("FREE_WHEEL_DURATION");
          final int _cursorIndexOfGearDurations = _cursor.getColumnIndexOrThrow("GEAR_DURATIONS");
          final int _cursorIndexOfUnderRevvingDurations = _cursor.getColumnIndexOrThrow("UNDER_REVVING_DURATIONS");
          final int _cursorIndexOfOverRevvingDurations = _cursor.getColumnIndexOrThrow("OVER_REVVING_DURATIONS");
          final int _cursorIndexOfLocationHidden = _cursor.getColumnIndexOrThrow("LOCATION_HIDDEN");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("NICKNAME");
          // getCount only presizes the list. An empty cursor leaves the loop unrun and returns an
          // empty list.
          final List<LocalTripEntity> _result = new ArrayList<LocalTripEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalTripEntity _item;
            final Long _tmpId;
            // Nullable numeric columns are checked with isNull first because getLong and getInt
            // give 0 for NULL, which would turn an absent value into a real zero.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final long _tmpDate;
            // These columns are read without a null check, matching the adapters, which never
            // write NULL into them.
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final int _tmpUser;
            _tmpUser = _cursor.getInt(_cursorIndexOfUser);
            final int _tmpCar;
            _tmpCar = _cursor.getInt(_cursorIndexOfCar);
            final int _tmpDevice;
            _tmpDevice = _cursor.getInt(_cursorIndexOfDevice);
            final boolean _tmpFinished;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinished);
            // Any non-zero integer counts as true. For example, 1 gives true and 0 gives false.
            _tmpFinished = _tmp != 0;
            final Float _tmpAverageEfficiency;
            if (_cursor.isNull(_cursorIndexOfAverageEfficiency)) {
              _tmpAverageEfficiency = null;
            } else {
              // The value was stored as a double. getFloat narrows it back to the entity's Float
              // type.
              _tmpAverageEfficiency = _cursor.getFloat(_cursorIndexOfAverageEfficiency);
            }
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final Float _tmpTotalDistance;
            if (_cursor.isNull(_cursorIndexOfTotalDistance)) {
              _tmpTotalDistance = null;
            } else {
              _tmpTotalDistance = _cursor.getFloat(_cursorIndexOfTotalDistance);
            }
            final Float _tmpFreerideDistance;
            if (_cursor.isNull(_cursorIndexOfFreerideDistance)) {
              _tmpFreerideDistance = null;
            } else {
              _tmpFreerideDistance = _cursor.getFloat(_cursorIndexOfFreerideDistance);
            }
            final Float _tmpAppropriateGearDistance;
            if (_cursor.isNull(_cursorIndexOfAppropriateGearDistance)) {
              _tmpAppropriateGearDistance = null;
            } else {
              _tmpAppropriateGearDistance = _cursor.getFloat(_cursorIndexOfAppropriateGearDistance);
            }
            final Float _tmpConstantSpeedDistance;
            if (_cursor.isNull(_cursorIndexOfConstantSpeedDistance)) {
              _tmpConstantSpeedDistance = null;
            } else {
              _tmpConstantSpeedDistance = _cursor.getFloat(_cursorIndexOfConstantSpeedDistance);
            }
            final Integer _tmpPoints;
            if (_cursor.isNull(_cursorIndexOfPoints)) {
              _tmpPoints = null;
            } else {
              // POINTS is read into the position that the adapters fill from getScore.
              _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
            }
            final Integer _tmpDrivingScore;
            if (_cursor.isNull(_cursorIndexOfDrivingScore)) {
              _tmpDrivingScore = null;
            } else {
              _tmpDrivingScore = _cursor.getInt(_cursorIndexOfDrivingScore);
            }
            final Integer _tmpBonusScore;
            if (_cursor.isNull(_cursorIndexOfBonusScore)) {
              _tmpBonusScore = null;
            } else {
              _tmpBonusScore = _cursor.getInt(_cursorIndexOfBonusScore);
            }
            final String _tmpStart;
            // Text columns need no isNull check here: getString on a SQLite cursor returns null
            // for a NULL value, so null start and end survive the round trip.
            _tmpStart = _cursor.getString(_cursorIndexOfStart);
            final String _tmpEnd;
            _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
            final int _tmpGearShiftUpsCount;
            _tmpGearShiftUpsCount = _cursor.getInt(_cursorIndexOfGearShiftUpsCount);
            final int _tmpEarlyGearShiftUpsCount;
            _tmpEarlyGearShiftUpsCount = _cursor.getInt(_cursorIndexOfEarlyGearShiftUpsCount);
            final int _tmpLateGearShiftUpsCount;
            _tmpLateGearShiftUpsCount = _cursor.getInt(_cursorIndexOfLateGearShiftUpsCount);
            final int _tmpExcessiveAccelerationsCount;
            _tmpExcessiveAccelerationsCount = _cursor.getInt(_cursorIndexOfExcessiveAccelerationsCount);
            final int _tmpExcessiveBrakingCount;
            _tmpExcessiveBrakingCount = _cursor.getInt(_cursorIndexOfExcessiveBrakingCount);
            final int _tmpExcessiveBumpingCount;
            _tmpExcessiveBumpingCount = _cursor.getInt(_cursorIndexOfExcessiveBumpingCount);
            final int _tmpExcessiveCorneringCount;
            _tmpExcessiveCorneringCount = _cursor.getInt(_cursorIndexOfExcessiveCorneringCount);
            // Free-wheel duration is read as a long, the same width used to bind it.
            final long _tmpFreeWheelDuration;
            _tmpFreeWheelDuration = _cursor.getLong(_cursorIndexOfFreeWheelDuration);
            final String _tmpGearDurations;
            _tmpGearDurations = _cursor.getString(_cursorIndexOfGearDurations);
            final String _tmpUnderRevvingDurations;
            _tmpUnderRevvingDurations = _cursor.getString(_cursorIndexOfUnderRevvingDurations);
            final String _tmpOverRevvingDurations;
            _tmpOverRevvingDurations = _cursor.getString(_cursorIndexOfOverRevvingDurations);
            final Boolean _tmpLocationHidden;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLocationHidden)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfLocationHidden);
            }
            // Three-way decode that mirrors the write side. NULL gives null, 0 gives false, and
            // any other integer gives true.
            _tmpLocationHidden = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            // Arguments follow the entity constructor's parameter order, which is the same column
            // order as the insert list. Swapping two same-typed arguments here would compile but
            // silently exchange fields.
            _item = new LocalTripEntity(_tmpId,_tmpDate,_tmpUser,_tmpCar,_tmpDevice,_tmpFinished,_tmpAverageEfficiency,_tmpDuration,_tmpTotalDistance,_tmpFreerideDistance,_tmpAppropriateGearDistance,_tmpConstantSpeedDistance,_tmpPoints,_tmpDrivingScore,_tmpBonusScore,_tmpStart,_tmpEnd,_tmpGearShiftUpsCount,_tmpEarlyGearShiftUpsCount,_tmpLateGearShiftUpsCount,_tmpExcessiveAccelerationsCount,_tmpExcessiveBrakingCount,_tmpExcessiveBumpingCount,_tmpExcessiveCorneringCount,_tmpFreeWheelDuration,_tmpGearDurations,_tmpUnderRevvingDurations,_tmpOverRevvingDurations,_tmpLocationHidden,_tmpNickname);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a column lookup or row mapping
          // throws.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Emits the trip with the given id, or fails when no row has that id. It never emits null.
   */
  @Override
  public Single<LocalTripEntity> loadTrip(final long id) {
    // Unlike loadTrips there is no user or distance filter, so unfinished trips with a null
    // TOTAL_DISTANCE are returned too.
    final String _sql = "SELECT * from LOCAL_TRIP where _id == ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound when loadTrip is called. Each subscription re-runs the query for this same
    // id.
    _statement.bindLong(_argIndex, id);
    // As with loadTrips, the lookup and mapping happen on each subscription, not when loadTrip is
    // called.
    return Single.fromCallable(new Callable<LocalTripEntity>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public LocalTripEntity call() throws Exception {
        return loadSingleTrip();
      }

      public LocalTripEntity loadSingleTrip() throws Exception {
        final Cursor _cursor = __database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("DATE");
          final int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("USER");
          final int _cursorIndexOfCar = _cursor.getColumnIndexOrThrow("CAR");
          final int _cursorIndexOfDevice = _cursor.getColumnIndexOrThrow("DEVICE");
          final int _cursorIndexOfFinished = _cursor.getColumnIndexOrThrow("FINISHED");
          final int _cursorIndexOfAverageEfficiency = _cursor.getColumnIndexOrThrow("AVERAGE_EFFICIENCY");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("DURATION");
          final int _cursorIndexOfTotalDistance = _cursor.getColumnIndexOrThrow("TOTAL_DISTANCE");
          final int _cursorIndexOfFreerideDistance = _cursor.getColumnIndexOrThrow("FREERIDE_DISTANCE");
          final int _cursorIndexOfAppropriateGearDistance = _cursor.getColumnIndexOrThrow("APPROPRIATE_GEAR_DISTANCE");
          final int _cursorIndexOfConstantSpeedDistance = _cursor.getColumnIndexOrThrow("CONSTANT_SPEED_DISTANCE");
          final int _cursorIndexOfPoints = _cursor.getColumnIndexOrThrow("POINTS");
          final int _cursorIndexOfDrivingScore = _cursor.getColumnIndexOrThrow("DRIVING_SCORE");
          final int _cursorIndexOfBonusScore = _cursor.getColumnIndexOrThrow("BONUS_SCORE");
          final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("START");
          final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("END");
          final int _cursorIndexOfGearShiftUpsCount = _cursor.getColumnIndexOrThrow("GEAR_SHIFT_UPS_COUNT");
          final int _cursorIndexOfEarlyGearShiftUpsCount = _cursor.getColumnIndexOrThrow("EARLY_GEAR_SHIFT_UPS_COUNT");
          final int _cursorIndexOfLateGearShiftUpsCount = _cursor.getColumnIndexOrThrow("LATE_GEAR_SHIFT_UPS_COUNT");
          final int _cursorIndexOfExcessiveAccelerationsCount = _cursor.getColumnIndexOrThrow("EXCESSIVE_ACCELERATIONS_COUNT");
          final int _cursorIndexOfExcessiveBrakingCount = _cursor.getColumnIndexOrThrow("EXCESSIVE_BRAKING_COUNT");
          final int _cursorIndexOfExcessiveBumpingCount = _cursor.getColumnIndexOrThrow("EXCESSIVE_BUMPING_COUNT");
          final int _cursorIndexOfExcessiveCorneringCount = _cursor.getColumnIndexOrThrow("EXCESSIVE_CORNERING_COUNT");
          final int _cursorIndexOfFreeWheelDuration = _cursor.getColumnIndexOrThrow("FREE_WHEEL_DURATION");
          final int _cursorIndexOfGearDurations = _cursor.getColumnIndexOrThrow("GEAR_DURATIONS");
          final int _cursorIndexOfUnderRevvingDurations = _cursor.getColumnIndexOrThrow("UNDER_REVVING_DURATIONS");
          final int _cursorIndexOfOverRevvingDurations = _cursor.getColumnIndexOrThrow("OVER_REVVING_DURATIONS");
          final int _cursorIndexOfLocationHidden = _cursor.getColumnIndexOrThrow("LOCATION_HIDDEN");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("NICKNAME");
          final LocalTripEntity _result;
          // Only the first row is mapped. If several rows matched, the rest would be ignored.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final int _tmpUser;
            _tmpUser = _cursor.getInt(_cursorIndexOfUser);
            final int _tmpCar;
            _tmpCar = _cursor.getInt(_cursorIndexOfCar);
            final int _tmpDevice;
            _tmpDevice = _cursor.getInt(_cursorIndexOfDevice);
            final boolean _tmpFinished;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinished);
            _tmpFinished = _tmp != 0;
            final Float _tmpAverageEfficiency;
            if (_cursor.isNull(_cursorIndexOfAverageEfficiency)) {
              _tmpAverageEfficiency = null;
            } else {
              _tmpAverageEfficiency = _cursor.getFloat(_cursorIndexOfAverageEfficiency);
            }
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final Float _tmpTotalDistance;
            if (_cursor.isNull(_cursorIndexOfTotalDistance)) {
              _tmpTotalDistance = null;
            } else {
              _tmpTotalDistance = _cursor.getFloat(_cursorIndexOfTotalDistance);
            }
            final Float _tmpFreerideDistance;
            if (_cursor.isNull(_cursorIndexOfFreerideDistance)) {
              _tmpFreerideDistance = null;
            } else {
              _tmpFreerideDistance = _cursor.getFloat(_cursorIndexOfFreerideDistance);
            }
            final Float _tmpAppropriateGearDistance;
            if (_cursor.isNull(_cursorIndexOfAppropriateGearDistance)) {
              _tmpAppropriateGearDistance = null;
            } else {
              _tmpAppropriateGearDistance = _cursor.getFloat(_cursorIndexOfAppropriateGearDistance);
            }
            final Float _tmpConstantSpeedDistance;
            if (_cursor.isNull(_cursorIndexOfConstantSpeedDistance)) {
              _tmpConstantSpeedDistance = null;
            } else {
              _tmpConstantSpeedDistance = _cursor.getFloat(_cursorIndexOfConstantSpeedDistance);
            }
            final Integer _tmpPoints;
            if (_cursor.isNull(_cursorIndexOfPoints)) {
              _tmpPoints = null;
            } else {
              _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
            }
            final Integer _tmpDrivingScore;
            if (_cursor.isNull(_cursorIndexOfDrivingScore)) {
              _tmpDrivingScore = null;
            } else {
              _tmpDrivingScore = _cursor.getInt(_cursorIndexOfDrivingScore);
            }
            final Integer _tmpBonusScore;
            if (_cursor.isNull(_cursorIndexOfBonusScore)) {
              _tmpBonusScore = null;
            } else {
              _tmpBonusScore = _cursor.getInt(_cursorIndexOfBonusScore);
            }
            final String _tmpStart;
            _tmpStart = _cursor.getString(_cursorIndexOfStart);
            final String _tmpEnd;
            _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
            final int _tmpGearShiftUpsCount;
            _tmpGearShiftUpsCount = _cursor.getInt(_cursorIndexOfGearShiftUpsCount);
            final int _tmpEarlyGearShiftUpsCount;
            _tmpEarlyGearShiftUpsCount = _cursor.getInt(_cursorIndexOfEarlyGearShiftUpsCount);
            final int _tmpLateGearShiftUpsCount;
            _tmpLateGearShiftUpsCount = _cursor.getInt(_cursorIndexOfLateGearShiftUpsCount);
            final int _tmpExcessiveAccelerationsCount;
            _tmpExcessiveAccelerationsCount = _cursor.getInt(_cursorIndexOfExcessiveAccelerationsCount);
            final int _tmpExcessiveBrakingCount;
            _tmpExcessiveBrakingCount = _cursor.getInt(_cursorIndexOfExcessiveBrakingCount);
            final int _tmpExcessiveBumpingCount;
            _tmpExcessiveBumpingCount = _cursor.getInt(_cursorIndexOfExcessiveBumpingCount);
            final int _tmpExcessiveCorneringCount;
            _tmpExcessiveCorneringCount = _cursor.getInt(_cursorIndexOfExcessiveCorneringCount);
            final long _tmpFreeWheelDuration;
            _tmpFreeWheelDuration = _cursor.getLong(_cursorIndexOfFreeWheelDuration);
            final String _tmpGearDurations;
            _tmpGearDurations = _cursor.getString(_cursorIndexOfGearDurations);
            final String _tmpUnderRevvingDurations;
            _tmpUnderRevvingDurations = _cursor.getString(_cursorIndexOfUnderRevvingDurations);
            final String _tmpOverRevvingDurations;
            _tmpOverRevvingDurations = _cursor.getString(_cursorIndexOfOverRevvingDurations);
            final Boolean _tmpLocationHidden;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLocationHidden)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfLocationHidden);
            }
            _tmpLocationHidden = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            // The row is mapped with the same conversions and argument order as in loadTrips, so
            // both loaders produce identical entities for the same row.
            _result = new LocalTripEntity(_tmpId,_tmpDate,_tmpUser,_tmpCar,_tmpDevice,_tmpFinished,_tmpAverageEfficiency,_tmpDuration,_tmpTotalDistance,_tmpFreerideDistance,_tmpAppropriateGearDistance,_tmpConstantSpeedDistance,_tmpPoints,_tmpDrivingScore,_tmpBonusScore,_tmpStart,_tmpEnd,_tmpGearShiftUpsCount,_tmpEarlyGearShiftUpsCount,_tmpLateGearShiftUpsCount,_tmpExcessiveAccelerationsCount,_tmpExcessiveBrakingCount,_tmpExcessiveBumpingCount,_tmpExcessiveCorneringCount,_tmpFreeWheelDuration,_tmpGearDurations,_tmpUnderRevvingDurations,_tmpOverRevvingDurations,_tmpLocationHidden,_tmpNickname);
          } else {
            // A null result marks "no matching row" for the check that follows, instead of handing
            // null to the Single.
            _result = null;
          }
          // RxJava does not allow a null value from fromCallable, so an empty result is turned
          // into an EmptyResultSetException. Subscribers receive it through onError.
          if (_result == null) {
            // The message includes the query text, which contains the placeholder rather than the
            // bound id.
            throw new androidx.room.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on both paths: after a row is mapped and after the empty-result
          // exception is thrown.
          _cursor.close();
        }
      }
    });
  }
}

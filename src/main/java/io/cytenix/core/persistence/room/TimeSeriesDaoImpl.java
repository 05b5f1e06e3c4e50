/*
 * Stores and reads raw time-series samples in the LOCAL_RAW_TIME_SERIES table through Room. The
 * constructor builds an insertion adapter that binds the seventeen entity fields by position to an
 * INSERT OR REPLACE, and insert runs that adapter inside a transaction. findByTripId binds the
 * trip id into a pooled query at once but defers execution to a Single: each subscription opens a
 * cursor, maps every row back to an entity by column name, and closes the cursor. All work goes
 * through the one RoomDatabase passed to the constructor.
 */
package io.cytenix.core.persistence.room;

import android.database.Cursor;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class TimeSeriesDaoImpl implements TimeSeriesDao {
  private final androidx.room.RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<LocalRawTimeSeriesEntity> __insertionAdapterOfLocalRawTimeSeriesEntity;

  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TimeSeriesDaoImpl(androidx.room.RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfLocalRawTimeSeriesEntity = new androidx.room.EntityInsertionAdapter<LocalRawTimeSeriesEntity>(database) {
      @Override
      public String createQuery() {
        // There are seventeen columns and seventeen placeholders, and bind below fills them in
        // this exact order. Adding a column means updating the list, the placeholders and the bind
        // positions together.
        return "INSERT OR REPLACE INTO `LOCAL_RAW_TIME_SERIES`(`_id`,`TRIP_ID`,`DATE`,`ERPM`,`EL`,`FSS`,`SP`,`TP`,`ACC_X`,`ACC_Y`,`ACC_Z`,`GYR_X`,`GYR_Y`,`GYR_Z`,`GEO_LON`,`GEO_LAT`,`GPS_PRECISION_EPE_HORIZONTAL`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, LocalRawTimeSeriesEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // tripId and date are primitive longs, so they are always bound as values and never as
        // NULL.
        stmt.bindLong(2, value.getTripId());
        stmt.bindLong(3, value.getDate());
        if (value.getRotationsPerMinute() == null) {
          stmt.bindNull(4);
        } else {
          // The Float is widened exactly to double for binding, and findByTripId narrows it back
          // with getFloat, so a value such as 1500.5f round-trips unchanged.
          stmt.bindDouble(4, value.getRotationsPerMinute());
        }
        if (value.getLoad() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getLoad());
        }
        if (value.getFuelSystemStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getFuelSystemStatus());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getSpeed());
        }
        if (value.getThrottlePosition() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getThrottlePosition());
        }
        if (value.getXAxisAcceleration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getXAxisAcceleration());
        }
        if (value.getYAxisAcceleration() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getYAxisAcceleration());
        }
        if (value.getZAxisAcceleration() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getZAxisAcceleration());
        }
        if (value.getXAxisRotation() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getXAxisRotation());
        }
        if (value.getYAxisRotation() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getYAxisRotation());
        }
        if (value.getZAxisRotation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getZAxisRotation());
        }
        // Longitude, latitude and precision are Doubles, so they are bound and later read as
        // double with no narrowing.
        if (value.getLongitude() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getLongitude());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getLatitude());
        }
        if (value.getGpsPrecisionEpeHorizontal() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getGpsPrecisionEpeHorizontal());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE from LOCAL_RAW_TIME_SERIES";
      }
    };
  }

  @Override
  public void insert(LocalRawTimeSeriesEntity timeSeries) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalRawTimeSeriesEntity.insert(timeSeries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<LocalRawTimeSeriesEntity>> findByTripId(long tripId) {
    // Rows with a NULL GEO_LAT are left out, so a sample stored without a latitude is never
    // returned here. Results come back in ascending DATE order, and SQLite accepts == as equality.
    final String _sql = "SELECT * from LOCAL_RAW_TIME_SERIES where TRIP_ID == ? and GEO_LAT is not null order by DATE";
    // Takes a query object from Room's pool, sized for one bound argument.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The trip id is bound when findByTripId is called, not at subscription, so every later
    // subscription reruns the query with this same id.
    _statement.bindLong(_argIndex, tripId);
    // fromCallable does nothing until a subscriber arrives, then runs call on the subscribing
    // thread or scheduler; each subscription repeats the query. No match emits an empty list
    // rather than an error, and any exception thrown from call is delivered as onError.
    return Single.fromCallable(new Callable<List<LocalRawTimeSeriesEntity>>() {
      @Override
      public List<LocalRawTimeSeriesEntity> call() throws Exception {
        // Runs the bound statement and returns a cursor that the finally block below must close.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are located by name once per query, so the column order produced by SELECT *
          // does not matter. A missing column makes getColumnIndexOrThrow throw
          // IllegalArgumentException, which the Single reports as an error.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("TRIP_ID");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("DATE");
          final int _cursorIndexOfRotationsPerMinute = _cursor.getColumnIndexOrThrow("ERPM");
          final int _cursorIndexOfLoad = _cursor.getColumnIndexOrThrow("EL");
          final int _cursorIndexOfFuelSystemStatus = _cursor.getColumnIndexOrThrow("FSS");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("SP");
          final int _cursorIndexOfThrottlePosition = _cursor.getColumnIndexOrThrow("TP");
          final int _cursorIndexOfXAxisAcceleration = _cursor.getColumnIndexOrThrow("ACC_X");
          final int _cursorIndexOfYAxisAcceleration = _cursor.getColumnIndexOrThrow("ACC_Y");
          final int _cursorIndexOfZAxisAcceleration = _cursor.getColumnIndexOrThrow("ACC_Z");
          final int _cursorIndexOfXAxisRotation = _cursor.getColumnIndexOrThrow("GYR_X");
          final int _cursorIndexOfYAxisRotation = _cursor.getColumnIndexOrThrow("GYR_Y");
          final int _cursorIndexOfZAxisRotation = _cursor.getColumnIndexOrThrow("GYR_Z");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("GEO_LON");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("GEO_LAT");
          final int _cursorIndexOfGpsPrecisionEpeHorizontal = _cursor.getColumnIndexOrThrow("GPS_PRECISION_EPE_HORIZONTAL");
          // Pre-sizes the list to the row count so that adding rows does not reallocate it.
          final List<LocalRawTimeSeriesEntity> _result = new ArrayList<LocalRawTimeSeriesEntity>(_cursor.getCount());
          // The cursor starts before the first row, so the loop visits each row once; with zero
          // rows the body never runs.
          while (_cursor.moveToNext()) {
            final LocalRawTimeSeriesEntity _item;
            final Long _tmpId;
            // Each nullable column is checked with isNull first, so a NULL column becomes a null
            // field instead of whatever number getLong or getFloat would give for it.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final long _tmpTripId;
            // TRIP_ID and DATE go straight into primitives with no null check, matching their
            // primitive fields in the entity.
            _tmpTripId = _cursor.getLong(_cursorIndexOfTripId);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final Float _tmpRotationsPerMinute;
            if (_cursor.isNull(_cursorIndexOfRotationsPerMinute)) {
              _tmpRotationsPerMinute = null;
            } else {
              _tmpRotationsPerMinute = _cursor.getFloat(_cursorIndexOfRotationsPerMinute);
            }
            final Float _tmpLoad;
            if (_cursor.isNull(_cursorIndexOfLoad)) {
              _tmpLoad = null;
            } else {
              _tmpLoad = _cursor.getFloat(_cursorIndexOfLoad);
            }
            final Float _tmpFuelSystemStatus;
            if (_cursor.isNull(_cursorIndexOfFuelSystemStatus)) {
              _tmpFuelSystemStatus = null;
            } else {
              _tmpFuelSystemStatus = _cursor.getFloat(_cursorIndexOfFuelSystemStatus);
            }
            final Float _tmpSpeed;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            }
            final Float _tmpThrottlePosition;
            if (_cursor.isNull(_cursorIndexOfThrottlePosition)) {
              _tmpThrottlePosition = null;
            } else {
              _tmpThrottlePosition = _cursor.getFloat(_cursorIndexOfThrottlePosition);
            }
            final Float _tmpXAxisAcceleration;
            if (_cursor.isNull(_cursorIndexOfXAxisAcceleration)) {
              _tmpXAxisAcceleration = null;
            } else {
              _tmpXAxisAcceleration = _cursor.getFloat(_cursorIndexOfXAxisAcceleration);
            }
            final Float _tmpYAxisAcceleration;
            if (_cursor.isNull(_cursorIndexOfYAxisAcceleration)) {
              _tmpYAxisAcceleration = null;
            } else {
              _tmpYAxisAcceleration = _cursor.getFloat(_cursorIndexOfYAxisAcceleration);
            }
            final Float _tmpZAxisAcceleration;
            if (_cursor.isNull(_cursorIndexOfZAxisAcceleration)) {
              _tmpZAxisAcceleration = null;
            } else {
              _tmpZAxisAcceleration = _cursor.getFloat(_cursorIndexOfZAxisAcceleration);
            }
            final Float _tmpXAxisRotation;
            if (_cursor.isNull(_cursorIndexOfXAxisRotation)) {
              _tmpXAxisRotation = null;
            } else {
              _tmpXAxisRotation = _cursor.getFloat(_cursorIndexOfXAxisRotation);
            }
            final Float _tmpYAxisRotation;
            if (_cursor.isNull(_cursorIndexOfYAxisRotation)) {
              _tmpYAxisRotation = null;
            } else {
              _tmpYAxisRotation = _cursor.getFloat(_cursorIndexOfYAxisRotation);
            }
            final Float _tmpZAxisRotation;
            if (_cursor.isNull(_cursorIndexOfZAxisRotation)) {
              _tmpZAxisRotation = null;
            } else {
              _tmpZAxisRotation = _cursor.getFloat(_cursorIndexOfZAxisRotation);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpGpsPrecisionEpeHorizontal;
            if (_cursor.isNull(_cursorIndexOfGpsPrecisionEpeHorizontal)) {
              _tmpGpsPrecisionEpeHorizontal = null;
            } else {
              _tmpGpsPrecisionEpeHorizontal = _cursor.getDouble(_cursorIndexOfGpsPrecisionEpeHorizontal);
            }
            // The arguments follow the entity constructor's order, which matches the column order
            // used in bind; null Long, Float and Double values pass through unchanged.
            _item = new LocalRawTimeSeriesEntity(_tmpId,_tmpTripId,_tmpDate,_tmpRotationsPerMinute,_tmpLoad,_tmpFuelSystemStatus,_tmpSpeed,_tmpThrottlePosition,_tmpXAxisAcceleration,_tmpYAxisAcceleration,_tmpZAxisAcceleration,_tmpXAxisRotation,_tmpYAxisRotation,_tmpZAxisRotation,_tmpLongitude,_tmpLatitude,_tmpGpsPrecisionEpeHorizontal);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor in finally frees it even when mapping a row throws.
          _cursor.close();
        }
      }

      // Returns the pooled query once the callable is no longer referenced
      @Override
      protected void finalize() {
        // While the Single stays reachable, every subscription reuses this same statement and its
        // bound trip id.
        _statement.release();
      }
    });
  }
}

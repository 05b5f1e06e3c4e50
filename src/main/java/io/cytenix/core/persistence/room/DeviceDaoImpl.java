/*
 * Stores and reads DeviceEntity rows of the DEVICE table through the given RoomDatabase,
 * implementing DeviceDao. The write methods run synchronously inside a transaction on that
 * database. Inserts go through an insertion adapter that binds 24 entity fields to positional
 * parameters. The flag changes and the table wipe reuse shared compiled statements that are
 * acquired and released around each call. Each read returns an RxJava Single whose callable runs
 * the query only on subscription, decodes the first row column by column into a new DeviceEntity,
 * and fails with EmptyResultSetException when no row matches. The column order in each SQL string
 * must stay in step with the bind positions and the cursor lookups.
 */
package io.cytenix.core.persistence.room;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * An instance holds one set of adapters and shared statements, all tied to the database passed in.
 * Each read call also takes its own query object from Room's pool.
 */
public final class DeviceDaoImpl implements DeviceDao {
  /**
   * Every adapter, shared statement and query in this class compiles against this database. Every
   * write method begins and ends its transaction on it.
   */
  private final RoomDatabase database;

  /**
   * Writes a whole DeviceEntity with INSERT OR REPLACE. It is used by insert for one row and by
   * insertAll for a list.
   */
  private final EntityInsertionAdapter<DeviceEntity> insertionAdapter;

  /**
   * Binds all 24 columns, then binds the entity's id a second time for the WHERE clause. An update
   * therefore rewrites every column of the row whose _id matches.
   */
  private final EntityDeletionOrUpdateAdapter<DeviceEntity> updateAdapter;

  /**
   * Runs UPDATE ... SET IS_CURRENT=0 on rows flagged 1, and is executed by deleteAll. Rows stay in
   * the table; only their current marker is dropped.
   */
  private final SharedSQLiteStatement clearCurrentStatement;

  /**
   * Sets IS_CURRENT to 1 on every row whose MAC_ADDRESS equals the bound value, and is executed by
   * updateToken. It leaves the flag on other rows as it is.
   */
  private final SharedSQLiteStatement setCurrentStatement;

  /**
   * Holds the statement without a WHERE clause, and is executed by clear.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Only builds the adapters and statements here, all bound to the same database; no SQL is
   * executed in the constructor.
   */
  public DeviceDaoImpl(RoomDatabase database) {
    this.database = database;
    // Positions 1 to 24 in bind follow the column list in createQuery one to one. Adding, removing
    // or reordering a column means editing both places the same way, and also editing the update
    // adapter and the readers.
    this.insertionAdapter = new EntityInsertionAdapter<DeviceEntity>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, DeviceEntity entity) {
        // A null id is written as SQL NULL. A non-null id is written as given, and if it collides
        // with an existing key, the OR REPLACE clause swaps out that row.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // deviceId is a primitive, so it is always bound and never NULL; the readers get it back
        // with getInt.
        statement.bindLong(2, entity.getDeviceId());
        // Nullable text fields all follow one pattern: null binds SQL NULL, and any other value
        // binds the string unchanged. The readers turn NULL back into null through getString.
        if (entity.getSerialNumber() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSerialNumber());
        }
        if (entity.getMacAddress() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMacAddress());
        }
        if (entity.getToken() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getToken());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. The readers test getInt(...) != 0, so a row holding any
        // other non-zero value, such as 2, still reads back as true.
        _tmp = entity.isCurrent() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isLocationTrackingMandatory() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        // Rotation values are widened to double for binding and narrowed with getFloat when read.
        // For example, 0.1f is stored as 0.10000000149011612 and comes back as 0.1f, so the float
        // value survives the round trip.
        if (entity.getRotationX() == null) {
          statement.bindNull(8);
        } else {
          statement.bindDouble(8, entity.getRotationX());
        }
        if (entity.getRotationY() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getRotationY());
        }
        if (entity.getRotationZ() == null) {
          statement.bindNull(10);
        } else {
          statement.bindDouble(10, entity.getRotationZ());
        }
        // couponId is bound with bindLong but read back with getInt into an Integer. Only values
        // within the int range therefore return unchanged.
        if (entity.getCouponId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getCouponId());
        }
        if (entity.getCouponCode() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCouponCode());
        }
        if (entity.getEulaUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getEulaUrl());
        }
        if (entity.getEulaName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getEulaName());
        }
        if (entity.getStm32FileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getStm32FileName());
        }
        if (entity.getStm32Version() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getStm32Version());
        }
        if (entity.getStm32Variant() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getStm32Variant());
        }
        if (entity.getStm32Url() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getStm32Url());
        }
        // The two CRC fields travel the same way as couponId: bindLong on write and getInt into a
        // nullable Integer on read.
        if (entity.getStm32Crc() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getStm32Crc());
        }
        if (entity.getCypressFileName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getCypressFileName());
        }
        if (entity.getCypressVersion() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getCypressVersion());
        }
        if (entity.getCypressVariant() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getCypressVariant());
        }
        if (entity.getCypressUrl() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getCypressUrl());
        }
        if (entity.getCypressCrc() == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, entity.getCypressCrc());
        }
      }

      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, when a row conflicts with a uniqueness constraint, SQLite
        // deletes the existing row and inserts this one. Re-inserting a known device therefore
        // rewrites it instead of throwing.
        return "INSERT OR REPLACE INTO `DEVICE`(`_id`,`DEVICE_ID`,`SERIAL_NUMBER`,`MAC_ADDRESS`,`TOKEN`,`IS_CURRENT`,`IS_LOCATION_TRACKING_MANDATORY`,`ROTATION_X`,`ROTATION_Y`,`ROTATION_Z`,`COUPON_ID`,`COUPON_CODE`,`EULA_URL`,`EULA_NAME`,`STM32_FILE_NAME`,`STM32_VERSION`,`STM32_VARIANT`,`STM32_URL`,`STM32_CRC`,`CYPRESS_FILE_NAME`,`CYPRESS_VERSION`,`CYPRESS_VARIANT`,`CYPRESS_URL`,`CYPRESS_CRC`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // This adapter uses the same 24-position binding as the insertion adapter. After those,
    // position 25 carries the id again for the WHERE clause.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DeviceEntity>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, DeviceEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // This binding must match the insertion adapter position for position; a column shift here
        // would write values into the wrong columns on update.
        statement.bindLong(2, entity.getDeviceId());
        if (entity.getSerialNumber() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSerialNumber());
        }
        if (entity.getMacAddress() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMacAddress());
        }
        if (entity.getToken() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getToken());
        }
        final int _tmp;
        // The same 1/0 encoding as on insert keeps updated rows readable by the != 0 test in the
        // readers.
        _tmp = entity.isCurrent() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isLocationTrackingMandatory() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        // The rotations are widened to double here as in the insertion adapter, so an updated row
        // reads back the same way an inserted one does.
        if (entity.getRotationX() == null) {
          statement.bindNull(8);
        } else {
          statement.bindDouble(8, entity.getRotationX());
        }
        if (entity.getRotationY() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getRotationY());
        }
        if (entity.getRotationZ() == null) {
          statement.bindNull(10);
        } else {
          statement.bindDouble(10, entity.getRotationZ());
        }
        if (entity.getCouponId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getCouponId());
        }
        if (entity.getCouponCode() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCouponCode());
        }
        if (entity.getEulaUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getEulaUrl());
        }
        if (entity.getEulaName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getEulaName());
        }
        if (entity.getStm32FileName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getStm32FileName());
        }
        if (entity.getStm32Version() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getStm32Version());
        }
        if (entity.getStm32Variant() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getStm32Variant());
        }
        if (entity.getStm32Url() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getStm32Url());
        }
        if (entity.getStm32Crc() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getStm32Crc());
        }
        if (entity.getCypressFileName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getCypressFileName());
        }
        if (entity.getCypressVersion() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getCypressVersion());
        }
        if (entity.getCypressVariant() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getCypressVariant());
        }
        if (entity.getCypressUrl() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getCypressUrl());
        }
        // The last of the 24 SET values. Any new column goes before the WHERE parameter, and
        // position 25 then moves up by one.
        if (entity.getCypressCrc() == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, entity.getCypressCrc());
        }
        // argument of the WHERE `_id` = ? clause
        if (entity.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getId());
        }
      }

      @Override
      public String createQuery() {
        // SET `_id` = ? writes back the value bound at position 1, which is the same getId value
        // used in the WHERE clause, so the key stays unchanged. A null id makes the WHERE clause
        // `_id` = NULL, which matches no row. OR ABORT stops only this statement on a constraint
        // violation and undoes its own changes.
        return "UPDATE OR ABORT `DEVICE` SET `_id` = ?,`DEVICE_ID` = ?,`SERIAL_NUMBER` = ?,`MAC_ADDRESS` = ?,`TOKEN` = ?,`IS_CURRENT` = ?,`IS_LOCATION_TRACKING_MANDATORY` = ?,`ROTATION_X` = ?,`ROTATION_Y` = ?,`ROTATION_Z` = ?,`COUPON_ID` = ?,`COUPON_CODE` = ?,`EULA_URL` = ?,`EULA_NAME` = ?,`STM32_FILE_NAME` = ?,`STM32_VERSION` = ?,`STM32_VARIANT` = ?,`STM32_URL` = ?,`STM32_CRC` = ?,`CYPRESS_FILE_NAME` = ?,`CYPRESS_VERSION` = ?,`CYPRESS_VARIANT` = ?,`CYPRESS_URL` = ?,`CYPRESS_CRC` = ? WHERE `_id` = ?";
      }
    };
    this.clearCurrentStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The WHERE clause limits the write to rows already flagged 1, so rows holding 0 are left
        // untouched and report no change.
        final String _query = "UPDATE DEVICE SET IS_CURRENT=0 WHERE IS_CURRENT == 1";
        return _query;
      }
    };
    this.setCurrentStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // A NULL parameter compares as unknown under ==, so binding null matches no row and sets
        // no flag.
        final String _query = "UPDATE DEVICE SET IS_CURRENT=1 WHERE MAC_ADDRESS == ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // With no WHERE clause every row is removed, including the one flagged current.
        final String _query = "DELETE from DEVICE";
        return _query;
      }
    };
  }

  /**
   * Runs the insert in its own transaction. setTransactionSuccessful is reached only if the insert
   * did not throw, so on failure endTransaction rolls back and the exception passes to the caller.
   * Returns the row id SQLite reports for the written row; after a replace, that is the new row
   * now holding the data.
   */
  @Override
  public long insert(DeviceEntity entity) {
    database.beginTransaction();
    try {
      long _result = this.insertionAdapter.insertAndReturnId(entity);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Writes all rows inside one transaction. If any single insert throws, nothing from the list is
   * kept. An empty list commits an empty transaction. A later element with the same key as an
   * earlier one replaces it, so the last one wins.
   */
  @Override
  public void insertAll(List<DeviceEntity> devices) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(devices);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * acquire hands out the shared compiled statement, or a fresh one while that statement is in use
   * elsewhere. It must be paired with release, which sits in the finally block after
   * endTransaction so the statement is returned on both success and failure. This method executes
   * clearCurrentStatement, so every row stays and only IS_CURRENT drops to 0.
   */
  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = clearCurrentStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearCurrentStatement.release(_stmt);
    }
  }

  /**
   * Marks the rows whose MAC_ADDRESS equals macAddress as current, without clearing the flag on
   * other rows. Calling deleteAll first makes the matching rows the only current ones. For
   * example, with row A flagged and row B not, deleteAll followed by updateToken(B's MAC) leaves
   * only B flagged.
   */
  @Override
  public void updateToken(String macAddress) {
    final SupportSQLiteStatement _stmt = setCurrentStatement.acquire();
    database.beginTransaction();
    try {
      // Binding happens inside the try block, so the statement is released even if binding throws.
      if (macAddress == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, macAddress);
      }
      // A MAC address that matches no row commits a transaction with no changes and raises no
      // error; the affected-row count is discarded.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      setCurrentStatement.release(_stmt);
    }
  }

  /**
   * Deletes every row in one transaction and then returns the shared statement, in the same
   * acquire, execute, release order as deleteAll.
   */
  @Override
  public void clear() {
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  /**
   * Looks up one row by _id. The id is bound when this method is called, but the query runs only
   * when the returned Single is subscribed.
   */
  @Override
  public Single<DeviceEntity> findById(long id) {
    final String _sql = "SELECT * from DEVICE where _id == ?";
    // acquire(sql, 1) takes a query object from Room's pool sized for one argument. The bound id
    // stays fixed for every later subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // fromCallable runs call on each subscription, so subscribing twice queries twice with the
    // same id. Anything thrown inside call reaches the subscriber as onError.
    return Single.fromCallable(new Callable<DeviceEntity>() {
      @Override
      public DeviceEntity call() throws Exception {
        // The query runs outside any transaction. The cursor is closed in the finally block
        // whether decoding succeeds or throws.
        final Cursor _cursor = database.query(_statement);
        try {
          // getColumnIndexOrThrow raises IllegalArgumentException for a column missing from the
          // result. A schema mismatch therefore shows up as an error from the Single rather than
          // as a wrong value.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("DEVICE_ID");
          final int _cursorIndexOfSerialNumber = _cursor.getColumnIndexOrThrow("SERIAL_NUMBER");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("MAC_ADDRESS");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("TOKEN");
          final int _cursorIndexOfIsCurrent = _cursor.getColumnIndexOrThrow("IS_CURRENT");
          final int _cursorIndexOfIsLocationTrackingMandatory = _cursor.getColumnIndexOrThrow("IS_LOCATION_TRACKING_MANDATORY");
          final int _cursorIndexOfRotationX = _cursor.getColumnIndexOrThrow("ROTATION_X");
          final int _cursorIndexOfRotationY = _cursor.getColumnIndexOrThrow("ROTATION_Y");
          final int _cursorIndexOfRotationZ = _cursor.getColumnIndexOrThrow("ROTATION_Z");
          final int _cursorIndexOfCouponId = _cursor.getColumnIndexOrThrow("COUPON_ID");
          final int _cursorIndexOfCouponCode = _cursor.getColumnIndexOrThrow("COUPON_CODE");
          final int _cursorIndexOfEulaUrl = _cursor.getColumnIndexOrThrow("EULA_URL");
          final int _cursorIndexOfEulaName = _cursor.getColumnIndexOrThrow("EULA_NAME");
          final int _cursorIndexOfStm32FileName = _cursor.getColumnIndexOrThrow("STM32_FILE_NAME");
          final int _cursorIndexOfStm32Version = _cursor.getColumnIndexOrThrow("STM32_VERSION");
          final int _cursorIndexOfStm32Variant = _cursor.getColumnIndexOrThrow("STM32_VARIANT");
          final int _cursorIndexOfStm32Url = _cursor.getColumnIndexOrThrow("STM32_URL");
          final int _cursorIndexOfStm32Crc = _cursor.getColumnIndexOrThrow("STM32_CRC");
          final int _cursorIndexOfCypressFileName = _cursor.getColumnIndexOrThrow("CYPRESS_FILE_NAME");
          final int _cursorIndexOfCypressVersion = _cursor.getColumnIndexOrThrow("CYPRESS_VERSION");
          final int _cursorIndexOfCypressVariant = _cursor.getColumnIndexOrThrow("CYPRESS_VARIANT");
          final int _cursorIndexOfCypressUrl = _cursor.getColumnIndexOrThrow("CYPRESS_URL");
          final int _cursorIndexOfCypressCrc = _cursor.getColumnIndexOrThrow("CYPRESS_CRC");
          final DeviceEntity _result;
          // Only the first row is decoded and any further rows are ignored. moveToFirst returns
          // false when the query matched nothing.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            // Nullable columns are checked with isNull before the typed getter, so NULL becomes a
            // null Long instead of the 0 that getLong yields for NULL.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final int _tmpDeviceId;
            _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final boolean _tmpCurrent;
            // Any non-zero integer counts as true, matching the 1/0 encoding used by both
            // adapters.
            _tmpCurrent = _cursor.getInt(_cursorIndexOfIsCurrent) != 0;
            final boolean _tmpLocationTrackingMandatory;
            _tmpLocationTrackingMandatory = _cursor.getInt(_cursorIndexOfIsLocationTrackingMandatory) != 0;
            final Float _tmpRotationX;
            // The same isNull check applies to every boxed Float and Integer field below, keeping
            // NULL distinct from 0. Strings need no check because getString already returns null
            // for NULL.
            if (_cursor.isNull(_cursorIndexOfRotationX)) {
              _tmpRotationX = null;
            } else {
              _tmpRotationX = _cursor.getFloat(_cursorIndexOfRotationX);
            }
            final Float _tmpRotationY;
            if (_cursor.isNull(_cursorIndexOfRotationY)) {
              _tmpRotationY = null;
            } else {
              _tmpRotationY = _cursor.getFloat(_cursorIndexOfRotationY);
            }
            final Float _tmpRotationZ;
            if (_cursor.isNull(_cursorIndexOfRotationZ)) {
              _tmpRotationZ = null;
            } else {
              _tmpRotationZ = _cursor.getFloat(_cursorIndexOfRotationZ);
            }
            final Integer _tmpCouponId;
            if (_cursor.isNull(_cursorIndexOfCouponId)) {
              _tmpCouponId = null;
            } else {
              _tmpCouponId = _cursor.getInt(_cursorIndexOfCouponId);
            }
            final String _tmpCouponCode;
            _tmpCouponCode = _cursor.getString(_cursorIndexOfCouponCode);
            final String _tmpEulaUrl;
            _tmpEulaUrl = _cursor.getString(_cursorIndexOfEulaUrl);
            final String _tmpEulaName;
            _tmpEulaName = _cursor.getString(_cursorIndexOfEulaName);
            final String _tmpStm32FileName;
            _tmpStm32FileName = _cursor.getString(_cursorIndexOfStm32FileName);
            final String _tmpStm32Version;
            _tmpStm32Version = _cursor.getString(_cursorIndexOfStm32Version);
            final String _tmpStm32Variant;
            _tmpStm32Variant = _cursor.getString(_cursorIndexOfStm32Variant);
            final String _tmpStm32Url;
            _tmpStm32Url = _cursor.getString(_cursorIndexOfStm32Url);
            final Integer _tmpStm32Crc;
            if (_cursor.isNull(_cursorIndexOfStm32Crc)) {
              _tmpStm32Crc = null;
            } else {
              _tmpStm32Crc = _cursor.getInt(_cursorIndexOfStm32Crc);
            }
            final String _tmpCypressFileName;
            _tmpCypressFileName = _cursor.getString(_cursorIndexOfCypressFileName);
            final String _tmpCypressVersion;
            _tmpCypressVersion = _cursor.getString(_cursorIndexOfCypressVersion);
            final String _tmpCypressVariant;
            _tmpCypressVariant = _cursor.getString(_cursorIndexOfCypressVariant);
            final String _tmpCypressUrl;
            _tmpCypressUrl = _cursor.getString(_cursorIndexOfCypressUrl);
            final Integer _tmpCypressCrc;
            if (_cursor.isNull(_cursorIndexOfCypressCrc)) {
              _tmpCypressCrc = null;
            } else {
              _tmpCypressCrc = _cursor.getInt(_cursorIndexOfCypressCrc);
            }
            // The argument order mirrors the column order. Swapping two adjacent String arguments
            // would still compile and silently cross the fields.
            _result = new DeviceEntity(_tmpId,_tmpDeviceId,_tmpSerialNumber,_tmpMacAddress,_tmpToken,_tmpCurrent,_tmpLocationTrackingMandatory,_tmpRotationX,_tmpRotationY,_tmpRotationZ,_tmpCouponId,_tmpCouponCode,_tmpEulaUrl,_tmpEulaName,_tmpStm32FileName,_tmpStm32Version,_tmpStm32Variant,_tmpStm32Url,_tmpStm32Crc,_tmpCypressFileName,_tmpCypressVersion,_tmpCypressVariant,_tmpCypressUrl,_tmpCypressCrc);
          } else {
            _result = null;
          }
          // A missing row becomes EmptyResultSetException with the SQL in its message. A Single
          // cannot emit null, so an unknown id surfaces as onError.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query to Room only when this callable object is finalized. Until then,
      // the query stays bound and every subscription reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the row flagged IS_CURRENT == 1. Since updateToken does not clear other flags, several
   * rows can be flagged at once. Only the first row the cursor yields is emitted, and without an
   * ORDER BY SQLite does not fix which one that is.
   */
  @Override
  public Single<DeviceEntity> getCurrentDevice() {
    final String _sql = "SELECT * from DEVICE where IS_CURRENT == 1";
    // acquire(sql, 0) is used because the query has no parameters, so nothing is bound before the
    // Single is built.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<DeviceEntity>() {
      @Override
      public DeviceEntity call() throws Exception {
        // The cursor reflects the flags at subscription time, not at the time getCurrentDevice was
        // called. A deleteAll in between leads to an empty result.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("DEVICE_ID");
          final int _cursorIndexOfSerialNumber = _cursor.getColumnIndexOrThrow("SERIAL_NUMBER");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("MAC_ADDRESS");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("TOKEN");
          final int _cursorIndexOfIsCurrent = _cursor.getColumnIndexOrThrow("IS_CURRENT");
          final int _cursorIndexOfIsLocationTrackingMandatory = _cursor.getColumnIndexOrThrow("IS_LOCATION_TRACKING_MANDATORY");
          final int _cursorIndexOfRotationX = _cursor.getColumnIndexOrThrow("ROTATION_X");
          final int _cursorIndexOfRotationY = _cursor.getColumnIndexOrThrow("ROTATION_Y");
          final int _cursorIndexOfRotationZ = _cursor.getColumnIndexOrThrow("ROTATION_Z");
          final int _cursorIndexOfCouponId = _cursor.getColumnIndexOrThrow("COUPON_ID");
          final int _cursorIndexOfCouponCode = _cursor.getColumnIndexOrThrow("COUPON_CODE");
          final int _cursorIndexOfEulaUrl = _cursor.getColumnIndexOrThrow("EULA_URL");
          final int _cursorIndexOfEulaName = _cursor.getColumnIndexOrThrow("EULA_NAME");
          final int _cursorIndexOfStm32FileName = _cursor.getColumnIndexOrThrow("STM32_FILE_NAME");
          final int _cursorIndexOfStm32Version = _cursor.getColumnIndexOrThrow("STM32_VERSION");
          final int _cursorIndexOfStm32Variant = _cursor.getColumnIndexOrThrow("STM32_VARIANT");
          final int _cursorIndexOfStm32Url = _cursor.getColumnIndexOrThrow("STM32_URL");
          final int _cursorIndexOfStm32Crc = _cursor.getColumnIndexOrThrow("STM32_CRC");
          final int _cursorIndexOfCypressFileName = _cursor.getColumnIndexOrThrow("CYPRESS_FILE_NAME");
          final int _cursorIndexOfCypressVersion = _cursor.getColumnIndexOrThrow("CYPRESS_VERSION");
          final int _cursorIndexOfCypressVariant = _cursor.getColumnIndexOrThrow("CYPRESS_VARIANT");
          final int _cursorIndexOfCypressUrl = _cursor.getColumnIndexOrThrow("CYPRESS_URL");
          final int _cursorIndexOfCypressCrc = _cursor.getColumnIndexOrThrow("CYPRESS_CRC");
          final DeviceEntity _result;
          // When no row is flagged, for example right after deleteAll, moveToFirst fails and the
          // error path below is taken.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final int _tmpDeviceId;
            _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final boolean _tmpCurrent;
            _tmpCurrent = _cursor.getInt(_cursorIndexOfIsCurrent) != 0;
            final boolean _tmpLocationTrackingMandatory;
            _tmpLocationTrackingMandatory = _cursor.getInt(_cursorIndexOfIsLocationTrackingMandatory) != 0;
            final Float _tmpRotationX;
            if (_cursor.isNull(_cursorIndexOfRotationX)) {
              _tmpRotationX = null;
            } else {
              _tmpRotationX = _cursor.getFloat(_cursorIndexOfRotationX);
            }
            final Float _tmpRotationY;
            if (_cursor.isNull(_cursorIndexOfRotationY)) {
              _tmpRotationY = null;
            } else {
              _tmpRotationY = _cursor.getFloat(_cursorIndexOfRotationY);
            }
            final Float _tmpRotationZ;
            if (_cursor.isNull(_cursorIndexOfRotationZ)) {
              _tmpRotationZ = null;
            } else {
              _tmpRotationZ = _cursor.getFloat(_cursorIndexOfRotationZ);
            }
            final Integer _tmpCouponId;
            if (_cursor.isNull(_cursorIndexOfCouponId)) {
              _tmpCouponId = null;
            } else {
              _tmpCouponId = _cursor.getInt(_cursorIndexOfCouponId);
            }
            final String _tmpCouponCode;
            _tmpCouponCode = _cursor.getString(_cursorIndexOfCouponCode);
            final String _tmpEulaUrl;
            _tmpEulaUrl = _cursor.getString(_cursorIndexOfEulaUrl);
            final String _tmpEulaName;
            _tmpEulaName = _cursor.getString(_cursorIndexOfEulaName);
            final String _tmpStm32FileName;
            _tmpStm32FileName = _cursor.getString(_cursorIndexOfStm32FileName);
            final String _tmpStm32Version;
            _tmpStm32Version = _cursor.getString(_cursorIndexOfStm32Version);
            final String _tmpStm32Variant;
            _tmpStm32Variant = _cursor.getString(_cursorIndexOfStm32Variant);
            final String _tmpStm32Url;
            _tmpStm32Url = _cursor.getString(_cursorIndexOfStm32Url);
            final Integer _tmpStm32Crc;
            if (_cursor.isNull(_cursorIndexOfStm32Crc)) {
              _tmpStm32Crc = null;
            } else {
              _tmpStm32Crc = _cursor.getInt(_cursorIndexOfStm32Crc);
            }
            final String _tmpCypressFileName;
            _tmpCypressFileName = _cursor.getString(_cursorIndexOfCypressFileName);
            final String _tmpCypressVersion;
            _tmpCypressVersion = _cursor.getString(_cursorIndexOfCypressVersion);
            final String _tmpCypressVariant;
            _tmpCypressVariant = _cursor.getString(_cursorIndexOfCypressVariant);
            final String _tmpCypressUrl;
            _tmpCypressUrl = _cursor.getString(_cursorIndexOfCypressUrl);
            final Integer _tmpCypressCrc;
            if (_cursor.isNull(_cursorIndexOfCypressCrc)) {
              _tmpCypressCrc = null;
            } else {
              _tmpCypressCrc = _cursor.getInt(_cursorIndexOfCypressCrc);
            }
            _result = new DeviceEntity(_tmpId,_tmpDeviceId,_tmpSerialNumber,_tmpMacAddress,_tmpToken,_tmpCurrent,_tmpLocationTrackingMandatory,_tmpRotationX,_tmpRotationY,_tmpRotationZ,_tmpCouponId,_tmpCouponCode,_tmpEulaUrl,_tmpEulaName,_tmpStm32FileName,_tmpStm32Version,_tmpStm32Variant,_tmpStm32Url,_tmpStm32Crc,_tmpCypressFileName,_tmpCypressVersion,_tmpCypressVariant,_tmpCypressUrl,_tmpCypressCrc);
          } else {
            _result = null;
          }
          // With no current device the Single errors instead of emitting, so subscribers must
          // handle EmptyResultSetException to tell the no-device case apart.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in findById, the pooled query is released only at finalization, so repeated
      // subscriptions reuse the same compiled query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up a row by SERIAL_NUMBER. A null serial number binds NULL, which == never matches, so
   * that Single always errors with EmptyResultSetException.
   */
  @Override
  public Single<DeviceEntity> findBySerialNumber(String serialNumber) {
    final String _sql = "SELECT * from DEVICE where SERIAL_NUMBER == ?";
    // The serial number is bound here, at call time, so later subscriptions search for the same
    // value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serialNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serialNumber);
    }
    return Single.fromCallable(new Callable<DeviceEntity>() {
      @Override
      public DeviceEntity call() throws Exception {
        // Matching is exact string comparison under SQLite's default collation, so a serial number
        // that differs only in letter case does not match.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("DEVICE_ID");
          final int _cursorIndexOfSerialNumber = _cursor.getColumnIndexOrThrow("SERIAL_NUMBER");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("MAC_ADDRESS");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("TOKEN");
          final int _cursorIndexOfIsCurrent = _cursor.getColumnIndexOrThrow("IS_CURRENT");
          final int _cursorIndexOfIsLocationTrackingMandatory = _cursor.getColumnIndexOrThrow("IS_LOCATION_TRACKING_MANDATORY");
          final int _cursorIndexOfRotationX = _cursor.getColumnIndexOrThrow("ROTATION_X");
          final int _cursorIndexOfRotationY = _cursor.getColumnIndexOrThrow("ROTATION_Y");
          final int _cursorIndexOfRotationZ = _cursor.getColumnIndexOrThrow("ROTATION_Z");
          final int _cursorIndexOfCouponId = _cursor.getColumnIndexOrThrow("COUPON_ID");
          final int _cursorIndexOfCouponCode = _cursor.getColumnIndexOrThrow("COUPON_CODE");
          final int _cursorIndexOfEulaUrl = _cursor.getColumnIndexOrThrow("EULA_URL");
          final int _cursorIndexOfEulaName = _cursor.getColumnIndexOrThrow("EULA_NAME");
          final int _cursorIndexOfStm32FileName = _cursor.getColumnIndexOrThrow("STM32_FILE_NAME");
          final int _cursorIndexOfStm32Version = _cursor.getColumnIndexOrThrow("STM32_VERSION");
          final int _cursorIndexOfStm32Variant = _cursor.getColumnIndexOrThrow("STM32_VARIANT");
          final int _cursorIndexOfStm32Url = _cursor.getColumnIndexOrThrow("STM32_URL");
          final int _cursorIndexOfStm32Crc = _cursor.getColumnIndexOrThrow("STM32_CRC");
          final int _cursorIndexOfCypressFileName = _cursor.getColumnIndexOrThrow("CYPRESS_FILE_NAME");
          final int _cursorIndexOfCypressVersion = _cursor.getColumnIndexOrThrow("CYPRESS_VERSION");
          final int _cursorIndexOfCypressVariant = _cursor.getColumnIndexOrThrow("CYPRESS_VARIANT");
          final int _cursorIndexOfCypressUrl = _cursor.getColumnIndexOrThrow("CYPRESS_URL");
          final int _cursorIndexOfCypressCrc = _cursor.getColumnIndexOrThrow("CYPRESS_CRC");
          final DeviceEntity _result;
          // If several rows share a serial number, only the first one returned is decoded; which
          // row that is is not fixed without an ORDER BY.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final int _tmpDeviceId;
            _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final boolean _tmpCurrent;
            _tmpCurrent = _cursor.getInt(_cursorIndexOfIsCurrent) != 0;
            final boolean _tmpLocationTrackingMandatory;
            _tmpLocationTrackingMandatory = _cursor.getInt(_cursorIndexOfIsLocationTrackingMandatory) != 0;
            final Float _tmpRotationX;
            if (_cursor.isNull(_cursorIndexOfRotationX)) {
              _tmpRotationX = null;
            } else {
              _tmpRotationX = _cursor.getFloat(_cursorIndexOfRotationX);
            }
            final Float _tmpRotationY;
            if (_cursor.isNull(_cursorIndexOfRotationY)) {
              _tmpRotationY = null;
            } else {
              _tmpRotationY = _cursor.getFloat(_cursorIndexOfRotationY);
            }
            final Float _tmpRotationZ;
            if (_cursor.isNull(_cursorIndexOfRotationZ)) {
              _tmpRotationZ = null;
            } else {
              _tmpRotationZ = _cursor.getFloat(_cursorIndexOfRotationZ);
            }
            final Integer _tmpCouponId;
            if (_cursor.isNull(_cursorIndexOfCouponId)) {
              _tmpCouponId = null;
            } else {
              _tmpCouponId = _cursor.getInt(_cursorIndexOfCouponId);
            }
            final String _tmpCouponCode;
            _tmpCouponCode = _cursor.getString(_cursorIndexOfCouponCode);
            final String _tmpEulaUrl;
            _tmpEulaUrl = _cursor.getString(_cursorIndexOfEulaUrl);
            final String _tmpEulaName;
            _tmpEulaName = _cursor.getString(_cursorIndexOfEulaName);
            final String _tmpStm32FileName;
            _tmpStm32FileName = _cursor.getString(_cursorIndexOfStm32FileName);
            final String _tmpStm32Version;
            _tmpStm32Version = _cursor.getString(_cursorIndexOfStm32Version);
            final String _tmpStm32Variant;
            _tmpStm32Variant = _cursor.getString(_cursorIndexOfStm32Variant);
            final String _tmpStm32Url;
            _tmpStm32Url = _cursor.getString(_cursorIndexOfStm32Url);
            final Integer _tmpStm32Crc;
            if (_cursor.isNull(_cursorIndexOfStm32Crc)) {
              _tmpStm32Crc = null;
            } else {
              _tmpStm32Crc = _cursor.getInt(_cursorIndexOfStm32Crc);
            }
            final String _tmpCypressFileName;
            _tmpCypressFileName = _cursor.getString(_cursorIndexOfCypressFileName);
            final String _tmpCypressVersion;
            _tmpCypressVersion = _cursor.getString(_cursorIndexOfCypressVersion);
            final String _tmpCypressVariant;
            _tmpCypressVariant = _cursor.getString(_cursorIndexOfCypressVariant);
            final String _tmpCypressUrl;
            _tmpCypressUrl = _cursor.getString(_cursorIndexOfCypressUrl);
            final Integer _tmpCypressCrc;
            if (_cursor.isNull(_cursorIndexOfCypressCrc)) {
              _tmpCypressCrc = null;
            } else {
              _tmpCypressCrc = _cursor.getInt(_cursorIndexOfCypressCrc);
            }
            _result = new DeviceEntity(_tmpId,_tmpDeviceId,_tmpSerialNumber,_tmpMacAddress,_tmpToken,_tmpCurrent,_tmpLocationTrackingMandatory,_tmpRotationX,_tmpRotationY,_tmpRotationZ,_tmpCouponId,_tmpCouponCode,_tmpEulaUrl,_tmpEulaName,_tmpStm32FileName,_tmpStm32Version,_tmpStm32Variant,_tmpStm32Url,_tmpStm32Crc,_tmpCypressFileName,_tmpCypressVersion,_tmpCypressVariant,_tmpCypressUrl,_tmpCypressCrc);
          } else {
            _result = null;
          }
          // An unknown serial number yields onError rather than an empty value.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up a row by MAC_ADDRESS, the same column updateToken uses to set the current flag. A
   * null address binds NULL and therefore always ends in EmptyResultSetException.
   */
  @Override
  public Single<DeviceEntity> findByMacAddress(String macAddress) {
    final String _sql = "SELECT * from DEVICE where MAC_ADDRESS == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The MAC address string must match the stored text exactly, including separators and letter
      // case, for the row to be found.
      _statement.bindString(_argIndex, macAddress);
    }
    return Single.fromCallable(new Callable<DeviceEntity>() {
      @Override
      public DeviceEntity call() throws Exception {
        // The query runs on whatever scheduler subscribes to the Single; this code does not switch
        // threads.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("DEVICE_ID");
          final int _cursorIndexOfSerialNumber = _cursor.getColumnIndexOrThrow("SERIAL_NUMBER");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("MAC_ADDRESS");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("TOKEN");
          final int _cursorIndexOfIsCurrent = _cursor.getColumnIndexOrThrow("IS_CURRENT");
          final int _cursorIndexOfIsLocationTrackingMandatory = _cursor.getColumnIndexOrThrow("IS_LOCATION_TRACKING_MANDATORY");
          final int _cursorIndexOfRotationX = _cursor.getColumnIndexOrThrow("ROTATION_X");
          final int _cursorIndexOfRotationY = _cursor.getColumnIndexOrThrow("ROTATION_Y");
          final int _cursorIndexOfRotationZ = _cursor.getColumnIndexOrThrow("ROTATION_Z");
          final int _cursorIndexOfCouponId = _cursor.getColumnIndexOrThrow("COUPON_ID");
          final int _cursorIndexOfCouponCode = _cursor.getColumnIndexOrThrow("COUPON_CODE");
          final int _cursorIndexOfEulaUrl = _cursor.getColumnIndexOrThrow("EULA_URL");
          final int _cursorIndexOfEulaName = _cursor.getColumnIndexOrThrow("EULA_NAME");
          final int _cursorIndexOfStm32FileName = _cursor.getColumnIndexOrThrow("STM32_FILE_NAME");
          final int _cursorIndexOfStm32Version = _cursor.getColumnIndexOrThrow("STM32_VERSION");
          final int _cursorIndexOfStm32Variant = _cursor.getColumnIndexOrThrow("STM32_VARIANT");
          final int _cursorIndexOfStm32Url = _cursor.getColumnIndexOrThrow("STM32_URL");
          final int _cursorIndexOfStm32Crc = _cursor.getColumnIndexOrThrow("STM32_CRC");
          final int _cursorIndexOfCypressFileName = _cursor.getColumnIndexOrThrow("CYPRESS_FILE_NAME");
          final int _cursorIndexOfCypressVersion = _cursor.getColumnIndexOrThrow("CYPRESS_VERSION");
          final int _cursorIndexOfCypressVariant = _cursor.getColumnIndexOrThrow("CYPRESS_VARIANT");
          final int _cursorIndexOfCypressUrl = _cursor.getColumnIndexOrThrow("CYPRESS_URL");
          final int _cursorIndexOfCypressCrc = _cursor.getColumnIndexOrThrow("CYPRESS_CRC");
          final DeviceEntity _result;
          // Only the first matching row is read, so duplicate MAC addresses return one of them and
          // drop the rest.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final int _tmpDeviceId;
            _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final boolean _tmpCurrent;
            _tmpCurrent = _cursor.getInt(_cursorIndexOfIsCurrent) != 0;
            final boolean _tmpLocationTrackingMandatory;
            _tmpLocationTrackingMandatory = _cursor.getInt(_cursorIndexOfIsLocationTrackingMandatory) != 0;
            final Float _tmpRotationX;
            if (_cursor.isNull(_cursorIndexOfRotationX)) {
              _tmpRotationX = null;
            } else {
              _tmpRotationX = _cursor.getFloat(_cursorIndexOfRotationX);
            }
            final Float _tmpRotationY;
            if (_cursor.isNull(_cursorIndexOfRotationY)) {
              _tmpRotationY = null;
            } else {
              _tmpRotationY = _cursor.getFloat(_cursorIndexOfRotationY);
            }
            final Float _tmpRotationZ;
            if (_cursor.isNull(_cursorIndexOfRotationZ)) {
              _tmpRotationZ = null;
            } else {
              _tmpRotationZ = _cursor.getFloat(_cursorIndexOfRotationZ);
            }
            final Integer _tmpCouponId;
            if (_cursor.isNull(_cursorIndexOfCouponId)) {
              _tmpCouponId = null;
            } else {
              _tmpCouponId = _cursor.getInt(_cursorIndexOfCouponId);
            }
            final String _tmpCouponCode;
            _tmpCouponCode = _cursor.getString(_cursorIndexOfCouponCode);
            final String _tmpEulaUrl;
            _tmpEulaUrl = _cursor.getString(_cursorIndexOfEulaUrl);
            final String _tmpEulaName;
            _tmpEulaName = _cursor.getString(_cursorIndexOfEulaName);
            final String _tmpStm32FileName;
            _tmpStm32FileName = _cursor.getString(_cursorIndexOfStm32FileName);
            final String _tmpStm32Version;
            _tmpStm32Version = _cursor.getString(_cursorIndexOfStm32Version);
            final String _tmpStm32Variant;
            _tmpStm32Variant = _cursor.getString(_cursorIndexOfStm32Variant);
            final String _tmpStm32Url;
            _tmpStm32Url = _cursor.getString(_cursorIndexOfStm32Url);
            final Integer _tmpStm32Crc;
            if (_cursor.isNull(_cursorIndexOfStm32Crc)) {
              _tmpStm32Crc = null;
            } else {
              _tmpStm32Crc = _cursor.getInt(_cursorIndexOfStm32Crc);
            }
            final String _tmpCypressFileName;
            _tmpCypressFileName = _cursor.getString(_cursorIndexOfCypressFileName);
            final String _tmpCypressVersion;
            _tmpCypressVersion = _cursor.getString(_cursorIndexOfCypressVersion);
            final String _tmpCypressVariant;
            _tmpCypressVariant = _cursor.getString(_cursorIndexOfCypressVariant);
            final String _tmpCypressUrl;
            _tmpCypressUrl = _cursor.getString(_cursorIndexOfCypressUrl);
            final Integer _tmpCypressCrc;
            if (_cursor.isNull(_cursorIndexOfCypressCrc)) {
              _tmpCypressCrc = null;
            } else {
              _tmpCypressCrc = _cursor.getInt(_cursorIndexOfCypressCrc);
            }
            _result = new DeviceEntity(_tmpId,_tmpDeviceId,_tmpSerialNumber,_tmpMacAddress,_tmpToken,_tmpCurrent,_tmpLocationTrackingMandatory,_tmpRotationX,_tmpRotationY,_tmpRotationZ,_tmpCouponId,_tmpCouponCode,_tmpEulaUrl,_tmpEulaName,_tmpStm32FileName,_tmpStm32Version,_tmpStm32Variant,_tmpStm32Url,_tmpStm32Crc,_tmpCypressFileName,_tmpCypressVersion,_tmpCypressVariant,_tmpCypressUrl,_tmpCypressCrc);
          } else {
            _result = null;
          }
          // A MAC address with no stored row reaches the subscriber as EmptyResultSetException
          // carrying the SQL text.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is handed back to Room only when this callable is finalized, in the same
      // way as in the other readers.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

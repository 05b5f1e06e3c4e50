/*
 * Implements the garage writes over a Room database. The constructor prepares an insertion adapter
 * that binds a GarageEntity to a seven-column INSERT OR REPLACE, and a shared DELETE statement.
 * insert and deleteAll each run their statement inside a transaction on the same database handle.
 */
package io.cytenix.core.persistence.room;

public final class GarageDaoImpl implements GarageDao {
  private final androidx.room.RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<GarageEntity> __insertionAdapterOfGarageEntity;

  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GarageDaoImpl(androidx.room.RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfGarageEntity = new androidx.room.EntityInsertionAdapter<GarageEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a unique-constraint conflict into replacing the old row, so inserting a
        // garage whose key already exists overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `Garage`(`_id`,`GARAGE_ID`,`NAME`,`EMAIL`,`PHONE_NUMBER`,`ADDRESS`,`LOCKED`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, GarageEntity value) {
        // Placeholders are 1-based and follow the column list above; a null id is bound as NULL
        // rather than skipped, so later positions stay aligned.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getGarageId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoneNumber());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddress());
        }
        // Booleans are stored as 0/1
        final Integer _tmp;
        // A null locked value stays NULL instead of becoming 0, so false and unknown remain
        // distinct.
        _tmp = value.getLocked() == null ? null : (value.getLocked() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE from garage";
      }
    };
  }

  @Override
  public void insert(GarageEntity garage) {
    // setTransactionSuccessful must run before endTransaction for the write to commit; if the
    // insert throws, that call is skipped and the finally block rolls the transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGarageEntity.insert(garage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it is returned even when the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}

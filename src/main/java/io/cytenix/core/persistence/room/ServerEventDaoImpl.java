/*
 * Stores server events in the SERVER_EVENT table of a Room database and reads them back. Write
 * methods acquire a prepared statement, open a transaction, bind their arguments, run the
 * statement, and commit only if nothing threw. Read methods return RxJava Singles that hold an
 * already bound query. They run that query only when subscribed and turn each cursor row of _id,
 * DATE, TYPE_ID and JSON into a ServerEventEntity. Deletes can target every row, one _id, or one
 * TYPE_ID.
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ServerEventDaoImpl implements EntityDao {
    /**
     * Database that every statement and query here is compiled against and run on; it also
     * supplies the transactions that the write methods open.
     */
    private final RoomDatabase database;
    /**
     * Writes whole entities with INSERT OR REPLACE, so an entity that clashes with an existing
     * row's key replaces that row instead of failing.
     */
    private final EntityInsertionAdapter<ServerEventEntity> insertionAdapter;
    /**
     * Rewrites all four columns of the row whose _id equals the entity's current id.
     */
    private final EntityDeletionOrUpdateAdapter<ServerEventEntity> updateAdapter;
    /**
     * A shared statement lends one compiled statement through acquire and takes it back through
     * release, so each delete method releases it in finally for the next caller to reuse.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * Matches one row by _id; both delete and deleteById use it.
     */
    private final SharedSQLiteStatement deleteByIdStatement;
    /**
     * Matches every row that has a given TYPE_ID; deleteFrom uses it.
     */
    private final SharedSQLiteStatement deleteByTypeStatement;

    /**
     * Only sets up SQL text and binding code; nothing touches the database until one of the
     * methods below runs.
     */
    public ServerEventDaoImpl(final RoomDatabase database) {
        super();
        this.database = database;
        // Binds one entity to the four placeholders of the INSERT below, in the order _id, DATE,
        // TYPE_ID, JSON; Room calls bind once per entity inserted.
        this.insertionAdapter = new EntityInsertionAdapter<ServerEventEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ServerEventEntity value) {
                // Placeholder 1 is _id, and a null id is bound as SQL NULL because unboxing it
                // would throw NullPointerException.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) value.getId());
                }
                // DATE and TYPE_ID are primitives on the entity, so they are bound directly with
                // no null check.
                statement.bindLong(2, value.getDate());
                statement.bindLong(3, (long) value.getTypeId());
                if (value.getJson() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getJson());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `SERVER_EVENT`(`_id`,`DATE`,`TYPE_ID`,`JSON`) VALUES (?,?,?,?)";
            }
        };
        // Binds placeholders 1 to 4 as the new column values and placeholder 5 as the _id in the
        // WHERE clause, so one entity fills both parts of the UPDATE.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ServerEventEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ServerEventEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, (long) value.getId());
                }
                statement.bindLong(2, value.getDate());
                statement.bindLong(3, (long) value.getTypeId());
                if (value.getJson() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getJson());
                }
                // The WHERE clause takes the same id as the SET clause, so the row keeps its id;
                // with a null id, `_id = NULL` is never true in SQL and no row changes.
                if (value.getId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, (long) value.getId());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation undo this statement and surface as an
                // exception.
                return "UPDATE OR ABORT `SERVER_EVENT` SET `_id` = ?,`DATE` = ?,`TYPE_ID` = ?,`JSON` = ? WHERE `_id` = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE from SERVER_EVENT";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // `==` is SQLite's equality operator, the same as `=`.
                return "DELETE from SERVER_EVENT where _id == ?";
            }
        };
        this.deleteByTypeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE from SERVER_EVENT where TYPE_ID == ?";
            }
        };
    }

    @Override
    public void insert(ServerEventEntity serverEventEntity) {
        // endTransaction in finally commits only if setTransactionSuccessful was reached; if the
        // insert throws, it is rolled back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(serverEventEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<ServerEventEntity> serverEventEntities) {
        this.database.beginTransaction();
        try {
            // The whole list is written in one transaction, so an exception partway through rolls
            // back every row of the list, not just the failing one.
            this.insertionAdapter.insert(serverEventEntities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    // Deletes the row whose _id matches the entity's id; a null id matches no row.
    @Override
    public void delete(ServerEventEntity toBeDeletedServerEventEntity) {
        // The statement is acquired before the transaction begins and released only after it ends,
        // so it goes back to the pool only once it is out of use.
        SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        database.beginTransaction();
        try {
            if (toBeDeletedServerEventEntity.getId() == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindLong(1, (long) toBeDeletedServerEventEntity.getId());
            }
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        // With no WHERE clause this empties the table; on an empty table it changes zero rows
        // without error.
        SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void deleteById(long id) {
        SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        database.beginTransaction();
        try {
            // The id here is a primitive and cannot be null; an id with no matching row simply
            // deletes nothing.
            _stmt.bindLong(1, id);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public void deleteFrom(int id) {
        // The value of id is bound to TYPE_ID, so every row of that type is removed, not a single
        // row.
        SupportSQLiteStatement _stmt = deleteByTypeStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.bindLong(1, (long) id);
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteByTypeStatement.release(_stmt);
        }
    }

    @Override
    public Single<ServerEventEntity> loadById(long id) {
        // The query is taken from Room's pool and bound now, so the id is fixed when loadById is
        // called, not when the Single is subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT *  from SERVER_EVENT where _id == ?", 1);
        _statement.bindLong(1, id);
        return Single.fromCallable(new Callable<ServerEventEntity>() {
            @Override
            public ServerEventEntity call() throws Exception {
                // The query runs on the subscribing thread and runs again for every subscription,
                // each time building a fresh entity.
                Cursor _cursor = database.query(_statement);
                try {
                    // Column positions are looked up by name for each run; getColumnIndexOrThrow
                    // throws IllegalArgumentException if a column is missing from the result.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("DATE");
                    final int _cursorIndexOfTypeId = _cursor.getColumnIndexOrThrow("TYPE_ID");
                    final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("JSON");
                    final ServerEventEntity _result;
                    // Only the first row is read; any further rows are ignored.
                    if (_cursor.moveToFirst()) {
                        final Long _tmpId;
                        // _id is checked with isNull, so a NULL column gives a null Long instead
                        // of 0.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        final long _tmpDate;
                        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        final int _tmpTypeId;
                        _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
                        final String _tmpJson;
                        _tmpJson = _cursor.getString(_cursorIndexOfJson);
                        _result = new ServerEventEntity(_tmpId, _tmpDate, _tmpTypeId, _tmpJson);
                    } else {
                        _result = null;
                    }
                    // When no row matches, the Single fails with EmptyResultSetException instead
                    // of emitting null, which RxJava does not allow a Single to emit.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when reading a column throws.
                    _cursor.close();
                }
            }

            // The pooled query is released only when this callable is garbage collected, not after
            // the first run, so the bound query stays usable for every subscription.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<ServerEventEntity>> loadAll() {
        // Rows come back newest first by DATE; for example, dates 300, 100, 200 are returned as
        // 300, 200, 100. The lowercase date matches the DATE column because SQLite identifiers are
        // case-insensitive.
        final String _sql = "SELECT * from SERVER_EVENT order by date desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<ServerEventEntity>>() {
            @Override
            public List<ServerEventEntity> call() throws Exception {
                Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("DATE");
                    final int _cursorIndexOfTypeId = _cursor.getColumnIndexOrThrow("TYPE_ID");
                    final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("JSON");
                    // The list is sized to the row count up front; an empty table gives an empty
                    // list, not an error.
                    final List<ServerEventEntity> _result = new ArrayList<ServerEventEntity>(_cursor.getCount());
                    // The cursor starts before the first row, so this loop visits each row exactly
                    // once.
                    while (_cursor.moveToNext()) {
                        final ServerEventEntity _item;
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        final long _tmpDate;
                        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        final int _tmpTypeId;
                        _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
                        final String _tmpJson;
                        _tmpJson = _cursor.getString(_cursorIndexOfJson);
                        _item = new ServerEventEntity(_tmpId, _tmpDate, _tmpTypeId, _tmpJson);
                        _result.add(_item);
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

    @Override
    public Single<List<ServerEventEntity>> loadFrom(int typeId) {
        // Same mapping and ordering as loadAll, but limited to one TYPE_ID; when no row matches,
        // the result is an empty list.
        final String _sql = "SELECT * from SERVER_EVENT where TYPE_ID == ? order by date desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int type id is widened to long for binding; placeholder numbering starts at 1.
        _statement.bindLong(_argIndex, typeId);
        return Single.fromCallable(new Callable<List<ServerEventEntity>>() {
            @Override
            public List<ServerEventEntity> call() throws Exception {
                Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("DATE");
                    final int _cursorIndexOfTypeId = _cursor.getColumnIndexOrThrow("TYPE_ID");
                    final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("JSON");
                    final List<ServerEventEntity> _result = new ArrayList<ServerEventEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ServerEventEntity _item;
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        final long _tmpDate;
                        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        final int _tmpTypeId;
                        _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
                        final String _tmpJson;
                        _tmpJson = _cursor.getString(_cursorIndexOfJson);
                        _item = new ServerEventEntity(_tmpId, _tmpDate, _tmpTypeId, _tmpJson);
                        _result.add(_item);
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
}

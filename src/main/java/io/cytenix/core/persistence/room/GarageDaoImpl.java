package io.cytenix.core.persistence.room;

public final class GarageDaoImpl implements GarageDao {
  private final androidx.h.g __db;

  private final androidx.h.d_2<GarageEntity> __insertionAdapterOfGarageEntity;

  private final androidx.h.k __preparedStmtOfDeleteAll;

  public GarageDaoImpl(androidx.h.g database) {
    this.__db = database;
    this.__insertionAdapterOfGarageEntity = new androidx.h.d_2<GarageEntity>(database) {
      @Override
      public String a() {
        // INSERT OR REPLACE deletes a row that clashes on a unique or primary key and writes this
        // one, rather than failing.
        return "INSERT OR REPLACE INTO `Garage`(`_id`,`GARAGE_ID`,`NAME`,`EMAIL`,`PHONE_NUMBER`,`ADDRESS`,`LOCKED`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void a(androidx.i.a.f stmt, GarageEntity value) {
        // Bind indexes start at 1 and follow the column list in the SQL, so reordering columns
        // means renumbering every bind.
        if (value.getId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getId());
        }
        // garageId is a primitive int and is always bound, never NULL.
        stmt.a(2, value.getGarageId());
        if (value.getName() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getName());
        }
        if (value.getEmail() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getEmail());
        }
        if (value.getPhoneNumber() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getPhoneNumber());
        }
        if (value.getAddress() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getAddress());
        }
        // Booleans are stored as 0/1
        final Integer _tmp;
        // A null locked stays NULL rather than becoming 0.
        _tmp = value.getLocked() == null ? null : (value.getLocked() ? 1 : 0);
        if (_tmp == null) {
          stmt.a(7);
        } else {
          stmt.a(7, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new androidx.h.k(database) {
      @Override
      public String a() {
        // SQLite table names ignore case, so garage matches the Garage table written above.
        return "DELETE from garage";
      }
    };
  }

  @Override
  public void insert(GarageEntity garage) {
    __db.f();
    try {
      __insertionAdapterOfGarageEntity.a(garage);
      // Reached only if the write returned without throwing; g() in finally runs on every path.
      __db.i();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteAll() {
    final androidx.i.a.f _stmt = __preparedStmtOfDeleteAll.c();
    __db.f();
    try {
      _stmt.a();
      __db.i();
    } finally {
      __db.g();
      // The statement is handed back after g(), even when execution throws.
      __preparedStmtOfDeleteAll.a(_stmt);
    }
  }
}

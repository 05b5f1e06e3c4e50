package io.cytenix.akolyt.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.cytenix.akolyt.car.diagnostic.TroubleCodeDescription;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Looks up the English and French descriptions of a trouble code in the pcodes table of the
 * helper's database. initialize delegates to the helper and must come first, because getDatabase
 * returns null until it has run. The result always holds keys "en" and "fr"; either value is null
 * when no row matches or reading fails.
 */
public class TroubleCodeRepository {
    private final TroubleCodeDatabaseHelper databaseHelper;

    public TroubleCodeRepository(TroubleCodeDatabaseHelper troubleCodeDatabaseHelper) {
        this.databaseHelper = troubleCodeDatabaseHelper;
    }

    public void initialize(Context context) {
        databaseHelper.initialize(context);
    }

    public TroubleCodeDescription getTroubleCode(String code) {
        SQLiteDatabase sqLiteDatabase = databaseHelper.getDatabase();
        String sqlQuery = buildQuery();
        // The code is bound as a query argument; String.valueOf turns a null code into the text
        // "null", which is then searched for.
        Cursor cursor = sqLiteDatabase.rawQuery(sqlQuery, new String[]{String.valueOf(code)});

        Map<String, String> descriptions = new HashMap<>(2);
        String frenchTroubleCodeDescription = null, englishTroubleCodeDescription = null;

        try {
            // Only the first matching row is read; any further rows are ignored.
            if (cursor.moveToFirst()) {
                englishTroubleCodeDescription = cursor.getString(cursor.getColumnIndex("en"));
                frenchTroubleCodeDescription = cursor.getString(cursor.getColumnIndex("fr"));
            }
        } catch (Exception error) {
            Timber.d("Error while trying to get trouble code description", new Object[0]);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Both keys are put even when their values are null.
        descriptions.put("en", englishTroubleCodeDescription);
        descriptions.put("fr", frenchTroubleCodeDescription);

        return new TroubleCodeDescription(descriptions);
    }

    private String buildQuery() {
        return "select en,fr from pcodes where pcode = ?;";
    }
}

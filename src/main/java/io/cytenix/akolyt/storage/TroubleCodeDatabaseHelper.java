package io.cytenix.akolyt.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.core.content.ContextCompat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides a read-only SQLite database of trouble codes that is copied from the app's assets into
 * the app's databases directory. initialize must run before getDatabase, which returns null until
 * then. It tries to open the file; if the open throws, it lets SQLiteOpenHelper create the file
 * and overwrites it with the asset. It then opens the file read-only and keeps that handle.
 * onCreate and onUpgrade do nothing, so the schema and data come only from the asset, and close
 * releases both the kept handle and the helper's own.
 */
public class TroubleCodeDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "pcodes.sqlite";
    private SQLiteDatabase myDataBase;

    public TroubleCodeDatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public void initialize(Context context) {
        try {
            // databaseExists returns true when opening the file fails, so the copy runs only when
            // the file is missing or cannot be opened; a file that opens is left untouched.
            if (databaseExists(context)) {
                // getReadableDatabase creates the file at the helper's path if needed, giving
                // copyAssetDatabase a path to overwrite.
                SQLiteDatabase db = getReadableDatabase();

                try {
                    copyAssetDatabase(context, db);
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }
            // A failure in this open is a SQLiteException, which the IOException catch below does
            // not handle.
            myDataBase = openExternalDatabase(context);
        } catch (IOException error) {
            // Wrapping in Error means that callers catching Exception will not catch a failed
            // copy.
            throw new Error("Error while copying trouble code database: " + error.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private boolean databaseExists(Context context) {
        SQLiteDatabase database = null;
        boolean databaseExists;

        try {
            database = openExternalDatabase(context);
            databaseExists = database != null;
        } catch (SQLiteException error) {
            // Thrown when the file is absent or is not a readable database; this is the case that
            // leads initialize to copy the asset.
            databaseExists = true;
        } finally {

            if (database != null) {
                database.close();
            }

        }

        return databaseExists;
    }

    private SQLiteDatabase openExternalDatabase(Context context) throws SQLException {
        String dbFileToAbsolutePath = getDatabaseDirectory(context) + DB_NAME;
        // OPEN_READONLY allows queries only; any write through this handle fails.
        return SQLiteDatabase.openDatabase(dbFileToAbsolutePath, null, SQLiteDatabase.OPEN_READONLY);
    }

    private void copyAssetDatabase(Context context, SQLiteDatabase database) throws IOException {
        try (InputStream databaseStream = context.getAssets().open(DB_NAME);
             OutputStream externalDistStream = new FileOutputStream(database.getPath())) {
            // Copies in 1024-byte chunks: a 2500-byte asset is written as 1024, 1024 and 452
            // bytes, then read returns -1 and the loop flushes and stops.
            byte[] buffer = new byte[1024];

            while (true) {
                int readBytes = databaseStream.read(buffer);
                if (readBytes > 0) {
                    externalDistStream.write(buffer, 0, readBytes);
                } else {
                    externalDistStream.flush();
                    return;
                }
            }
        }
    }

    public SQLiteDatabase getDatabase() {
        return myDataBase;
    }

    @Override
    public synchronized void close() {
        if (null != myDataBase) {
            myDataBase.close();
        }
        super.close();
    }

    private String getDatabaseDirectory(Context context) {
        // DB_NAME is appended to this, so the file sits under the app data directory in
        // databases/.
        return ContextCompat.getDataDir(context).getPath() + "/databases/";
    }
}

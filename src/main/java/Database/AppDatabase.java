/*
 * Holds one process-wide SQLite handle and the application context in static fields. open reopens
 * the customDB.sqlite file under HelperIO.DIR_DATABASE, and close releases the handle only when it
 * exists and is open.
 */
package Database;

import Other.HelperIO;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AppDatabase extends Application {
    public static SQLiteDatabase database;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        AppDatabase.context = getApplicationContext();
    }

    public static Boolean open() {
        try {
            // The path depends on copy_Database having set DIR_DATABASE first, and any failure to
            // open is reported as false rather than thrown.
            database = SQLiteDatabase.openOrCreateDatabase(HelperIO.DIR_DATABASE + "/customDB.sqlite", null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}

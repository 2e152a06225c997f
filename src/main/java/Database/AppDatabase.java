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

    /**
     * Opens or creates customDB.sqlite under HelperIO.DIR_DATABASE and returns false on any
     * failure, so callers must check the result before using database.
     */
    public static Boolean open() {
        Boolean isOpen;
        try {
            database = SQLiteDatabase.openOrCreateDatabase(HelperIO.DIR_DATABASE + "/customDB.sqlite", null);
            isOpen = Boolean.valueOf(true);
        } catch (Exception e) {
            isOpen = Boolean.valueOf(false);
        }
        return isOpen;
    }

    public static void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}

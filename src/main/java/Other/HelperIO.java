/*
 * Prepares the app's database file. copy_Database records the target directory in DIR_DATABASE,
 * which AppDatabase uses to build its path, and on first run copies customDB.sqlite there from the
 * assets. The two closeStream overloads close a stream and print any IOException instead of
 * throwing it.
 */
package Other;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HelperIO {
    public static String DIR_DATABASE;

    private static void closeStream(InputStream ist) {
        try {
            ist.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void closeStream(OutputStream ost) {
        try {
            // Flushing before close makes sure buffered bytes reach the file.
            ost.flush();
            ost.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Copies the bundled database from the assets into the given directory unless it is already there.
    public static void copy_Database(Context context, String path) {
        // DIR_DATABASE is set before the existence check, so it is recorded even when no copy
        // happens. This must run before AppDatabase.open.
        DIR_DATABASE = path;
        new File(DIR_DATABASE).mkdirs();
        File file = new File(DIR_DATABASE + "/customDB.sqlite");
        if (!file.exists()) {
            AssetManager am = context.getAssets();
            InputStream ist = null;
            OutputStream ost = null;
            try {
                ist = am.open("customDB.sqlite");
                ost = new FileOutputStream(file.getPath());
                byte[] buffer = new byte[8192];
                int length;
                // read returns -1 at the end of the stream, and only the bytes read on each pass
                // are written. For example, 10000 bytes are written as 8192 and then 1808.
                while ((length = ist.read(buffer)) != -1) {
                    ost.write(buffer, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (ist != null) {
                    closeStream(ist);
                }
                if (ost != null) {
                    closeStream(ost);
                }
            }
        }
    }
}

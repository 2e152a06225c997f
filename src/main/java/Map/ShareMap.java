/*
 * Shares a picture of a Google map. ShareMapScreen stores the context and asks the map for a
 * snapshot, and the snapshot callback starts TakeMapScreen. That task shows a progress dialog,
 * writes the bitmap as a PNG into an AdvanceFinder folder on external storage in the background,
 * then dismisses the dialog and opens a send chooser for the file. The context and dialog fields
 * are shared between the UI-thread steps of the task.
 */
package Map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.io.FileOutputStream;

public class ShareMap {
    private Context con;
    private ProgressDialog dialog;

    class TakeMapScreen extends AsyncTask<Bitmap, String, File> {
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(con);
            dialog.setMessage("چند لحظه منتظر بمانید...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            dialog.show();
        }

        /**
         * Returns null when the picture could not be written, so nothing is shared.
         */
        protected File doInBackground(Bitmap... bm) {
            String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AdvanceFinder";
            File dir = new File(file_path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // Naming the file after the current milliseconds gives each snapshot its own file.
            File file = new File(dir, System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bm[0].compress(Bitmap.CompressFormat.PNG, 90, out);
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            dialog.dismiss();
            if (file == null) {
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            con.startActivity(Intent.createChooser(share, "اشتراک به وسیله"));
        }
    }

    public void ShareMapScreen(Context con, GoogleMap map) {
        // The task needs this context later to build the dialog and to start the chooser.
        this.con = con;
        map.snapshot(new GoogleMap.SnapshotReadyCallback() {
            public void onSnapshotReady(Bitmap snapshot) {
                new TakeMapScreen().execute(snapshot);
            }
        });
    }
}

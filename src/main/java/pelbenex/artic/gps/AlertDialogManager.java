package pelbenex.artic.gps;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogManager {
    /**
     * Shows the title and message with an OK button; status picks an info (true) or alert (false)
     * icon.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", null)
                .show();
    }
}

/*
 * Turns the type extra into an outside intent: a link, a Telegram or Instagram address, a Bazaar
 * app or developer page, or an SMS draft. Each is started through open and followed at once by
 * finish. The dialog type instead starts LoadImages and returns, so the activity stays until the
 * dialog built from the downloaded images is dismissed. A missing or unknown type just finishes.
 */
package pelbenex.artic.gps;

import Server.Parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Acts on a push message that MyPushListener or OS put into the extras, by its "type".
 */
public class JZ extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // A switch on a null String would throw, so a missing type becomes empty and reaches
        // finish.
        if (type == null) {
            type = "";
        }
        switch (type) {
            case "link":
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("link"))));
                break;
            case "telegramJoin":
            case "telegramDavat":
                // For both Telegram types the extra's key is the type itself, so "telegramJoin"
                // reads the extra named telegramJoin.
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra(type))));
                break;
            case "instagram":
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("instagramLink"))));
                break;
            case "bazaar":
                // setPackage limits the intent to the Bazaar app. If that app is absent,
                // startActivity throws and open shows the toast.
                open(new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=" + intent.getStringExtra("bazaara")))
                        .setPackage("com.farsitel.bazaar"));
                break;
            case "developer":
                open(new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://collection?slug=by_author&aid=" + intent.getStringExtra("developID")))
                        .setPackage("com.farsitel.bazaar"));
                break;
            case "sms":
                // smsto: opens a compose screen for the number, with sms_body filled in.
                open(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + intent.getStringExtra("smsNumber")))
                        .putExtra("sms_body", intent.getStringExtra("smsMessage")));
                break;
            case "dialog":
                // Argument order matters: the picture URL is index 0 and the icon URL index 1, as
                // onPostExecute reads them.
                new LoadImages().execute(intent.getStringExtra("imageDialog"), intent.getStringExtra("imageIcon"));
                // Returning skips finish; the dialog's dismiss listener finishes later.
                return;
        }
        finish();
    }

    /**
     * Any failure to start, such as no app for the intent, becomes a toast, and the caller still
     * finishes.
     */
    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "برنامه ای برای باز کردن پیام نیست", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the dialog's picture and icon, either of which may be missing, then shows the dialog.
     */
    class LoadImages extends AsyncTask<String, Void, Bitmap[]> {
        @Override
        protected Bitmap[] doInBackground(String... urls) {
            // One slot per URL, left null for a null URL or a failed download, so the indexes stay
            // in step with the arguments.
            Bitmap[] images = new Bitmap[urls.length];
            for (int i = 0; i < urls.length; i++) {
                try {
                    if (urls[i] != null) {
                        images[i] = new Parent().downloadImage(urls[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return images;
        }

        @Override
        protected void onPostExecute(Bitmap[] images) {
            // Title and message are read from the launching intent only now, when the downloads
            // are done.
            AlertDialog.Builder builder = new AlertDialog.Builder(JZ.this)
                    .setTitle(getIntent().getStringExtra("DialogTitle"))
                    .setMessage(getIntent().getStringExtra("DialogContent"))
                    .setPositiveButton("باشه", null);
            // Without a picture the dialog has only title and message.
            if (images[0] != null) {
                ImageView picture = new ImageView(JZ.this);
                picture.setImageBitmap(images[0]);
                builder.setView(picture);
            }
            // The icon keeps the system default when its download failed.
            if (images[1] != null) {
                builder.setIcon(new BitmapDrawable(getResources(), images[1]));
            }
            AlertDialog dialog = builder.create();
            // Dismissing the dialog in any way, including its button, ends the activity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            dialog.show();
        }
    }
}

/*
 * Receives Pushe push messages and turns a non-empty message into an Intent that starts JZ in a
 * new task. Each known key is read in its own try block: a missing key throws JSONException, which
 * is ignored, so the other keys are still read. A value becomes an extra only when its length
 * passes a minimum set for that key. The content argument is not read, and any other exception
 * while building or starting the intent is swallowed.
 */
package pelbenex.artic.gps;

import android.content.Intent;

import co.ronash.pushe.PusheListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushListener extends PusheListenerService {
    @Override
    public void onMessageReceived(JSONObject message, JSONObject content) {

        // New message received

        if (message.length() != 0) {

            try {
                // JZ receives only the extras that passed their checks; keys that are missing or
                // too short are left out of the intent.
                Intent i = new Intent(getApplicationContext(), JZ.class);

                try {
                    String type = message.getString("type");
                    // The minimum length differs by key. type needs more than 1 character. link,
                    // bazaar, DialogContent, imageIcon and imageDialog need more than 3. The
                    // telegram keys, DialogTitle, smsNumber, instagramLink and developID need more
                    // than 2. smsMessage only needs to be non-empty. For example, a 3-character
                    // link is dropped, while a 4-character one is kept.
                    if (type.length() > 1)
                        i.putExtra("type", type);
                } catch (JSONException e) {
                }
                try {
                    String link = message.getString("link");
                    if (link.length() > 3)
                        i.putExtra("link", link);
                } catch (JSONException e) {
                }
                try {
                    String bazaar = message.getString("bazaar");
                    // The value of the bazaar key is stored under the extra name bazaara, not
                    // bazaar.
                    if (bazaar.length() > 3)
                        i.putExtra("bazaara", bazaar);
                } catch (JSONException e) {
                }
                try {
                    String telegramJoin = message.getString("telegramJoin");
                    if (telegramJoin.length() > 2)
                        i.putExtra("telegramJoin", telegramJoin);
                } catch (JSONException e) {
                }
                try {
                    String telegramDavat = message.getString("telegramDavat");
                    if (telegramDavat.length() > 2)
                        i.putExtra("telegramDavat", telegramDavat);
                } catch (JSONException e) {
                }
                try {
                    String dialogTitle = message.getString("DialogTitle");
                    // Message keys DialogTitle and DialogContent keep their capitalised names as
                    // extra names too.
                    if (dialogTitle.length() > 2)
                        i.putExtra("DialogTitle", dialogTitle);
                } catch (JSONException e) {
                }
                try {
                    String dialogContent = message.getString("DialogContent");
                    if (dialogContent.length() > 3)
                        i.putExtra("DialogContent", dialogContent);
                } catch (JSONException e) {
                }
                try {
                    String imageIcon = message.getString("imageIcon");
                    if (imageIcon.length() > 3)
                        i.putExtra("imageIcon", imageIcon);
                } catch (JSONException e) {
                }
                try {
                    String imageDialog = message.getString("imageDialog");
                    if (imageDialog.length() > 3)
                        i.putExtra("imageDialog", imageDialog);
                } catch (JSONException e) {
                }
                try {
                    String smsNumber = message.getString("smsNumber");
                    if (smsNumber.length() > 2)
                        i.putExtra("smsNumber", smsNumber);
                } catch (JSONException e) {
                }
                try {
                    String smsMessage = message.getString("smsMessage");
                    if (smsMessage.length() > 0)
                        i.putExtra("smsMessage", smsMessage);
                } catch (JSONException e) {
                }
                try {
                    String instagramLink = message.getString("instagramLink");
                    if (instagramLink.length() > 2)
                        i.putExtra("instagramLink", instagramLink);
                } catch (JSONException e) {
                }
                try {
                    String developID = message.getString("developID");
                    if (developID.length() > 2)
                        i.putExtra("developID", developID);
                } catch (JSONException e) {
                }

                // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a Service
                // context rather than from an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } catch (Exception e) {
            }
        }
    }
}

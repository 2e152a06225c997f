/*
 * Reacts to an incoming push notification by copying chosen string fields of its additional JSON
 * data into intent extras and starting JZ as a new task. Each key is read in its own try block, so
 * a missing key or a value that cannot be read as a string drops only that extra, and a value must
 * also exceed a minimum length to be passed on. The method returns true whether or not the
 * activity could be started.
 */
package pelbenex.artic.gps;

import android.content.Intent;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;

public class OS extends NotificationExtenderService {

	@Override
	protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
		JSONObject data = receivedResult.payload.additionalData;
		// If additionalData is null, every getString throws and is caught by its own block, so JZ
		// still starts, just with no extras; a failing startActivity is swallowed by this outer
		// catch.
		try {
			Intent i = new Intent(getApplicationContext(), JZ.class);
			try {
				String type = data.getString("type");
				// Length limits differ per key: "type" needs 2 or more characters, keys tested
				// with > 3 need 4 or more, those with > 2 need 3 or more, and smsMessage only
				// needs to be non-empty; a link "abc" (length 3) is dropped.
				if (type.length() > 1) {
					i.putExtra("type", type);
				}
			} catch (Exception e) {
			}

			try {

				String link = data.getString("link");
				if (link.length() > 3) {
					i.putExtra("link", link);
				}
			} catch (Exception e) {
			}

			try {

				String bazaar = data.getString("bazaar");
				if (bazaar.length() > 3) {
					// The value is stored under the extra key "bazaara", not "bazaar", so the
					// receiving activity has to read it by that spelling.
					i.putExtra("bazaara", bazaar);
				}
			} catch (Exception e) {
			}
			try {

				String telegramJoin = data.getString("telegramJoin");
				if (telegramJoin.length() > 2) {
					i.putExtra("telegramJoin", telegramJoin);
				}
			} catch (Exception e) {
			}

			try {
				String telegramDavat = data.getString("telegramDavat");
				if (telegramDavat.length() > 2) {
					i.putExtra("telegramDavat", telegramDavat);
				}
			} catch (Exception e) {
			}

			try {
				String dialogTitle = data.getString("DialogTitle");
				if (dialogTitle.length() > 2) {
					i.putExtra("DialogTitle", dialogTitle);
				}
			} catch (Exception e) {
			}

			try {
				String dialogContent = data.getString("DialogContent");
				if (dialogContent.length() > 3) {
					i.putExtra("DialogContent", dialogContent);
				}
			} catch (Exception e) {
			}

			try {
				String imageIcon = data.getString("imageIcon");
				if (imageIcon.length() > 3) {
					i.putExtra("imageIcon", imageIcon);
				}
			} catch (Exception e) {
			}

			try {
				String imageDialog = data.getString("imageDialog");
				if (imageDialog.length() > 3) {
					i.putExtra("imageDialog", imageDialog);
				}
			} catch (Exception e) {
			}

			try {
				String smsNumber = data.getString("smsNumber");
				if (smsNumber.length() > 2) {
					i.putExtra("smsNumber", smsNumber);
				}
			} catch (Exception e) {
			}

			try {
				String smsMessage = data.getString("smsMessage");
				if (smsMessage.length() > 0) {
					i.putExtra("smsMessage", smsMessage);
				}
			} catch (Exception e) {
			}

			try {
				String instagramLink = data.getString("instagramLink");
				if (instagramLink.length() > 2) {
					i.putExtra("instagramLink", instagramLink);
				}
			} catch (Exception e) {
			}

			try {
				String developId = data.getString("developID");
				if (developId.length() > 2) {
					i.putExtra("developID", developId);
				}
			} catch (Exception e) {
			}
			// The new-task flag is needed because the activity is started from a service context,
			// which has no task of its own.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} catch (Exception e) {
		}
		return true;
	}
}

/*
 * Checks the intents that reach JZ from the two push services, and what JZ is expected to start
 * for each message type. jz builds JZ from alternating extra keys and values; opened also asserts
 * that JZ finished and pops what it started, or null. Most types are expected to finish at once
 * after one start; the dialog type instead stays open, loads its two images from the local server
 * and finishes only after dismissal.
 */
package pelbenex.artic.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Keys and values alternate, so an odd count throws on the missing value.
     */
    private static JZ jz(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(JZ.class, intent).setup().get();
    }

    /**
     * Returns null when JZ started nothing.
     */
    private static Intent opened(String... extras) {
        JZ jz = jz(extras);
        assertTrue(jz.isFinishing());
        return shadowOf(jz).getNextStartedActivity();
    }

    @Test
    public void pusheMessageStartsJzWithItsExtras() {
        String json = "{\"type\":\"bazaar\",\"bazaar\":\"com.example.app\",\"link\":\"abc\"}";
        // startCommand delivers the intent with flags 0 and start id 1; the message's bazaar value
        // is expected to arrive renamed as bazaara, and its link key is left out.
        Robolectric.buildService(MyPushListener.class, new Intent().putExtra("message", json).putExtra("content", "{}")).create().startCommand(0, 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JZ.class.getName(), started.getComponent().getClassName());
        assertEquals("bazaar", started.getStringExtra("type"));
        assertEquals("com.example.app", started.getStringExtra("bazaara"));
        assertFalse(started.hasExtra("bazaar"));
        assertFalse(started.hasExtra("link"));
    }

    @Test
    public void oneSignalNotificationStartsJzWithItsExtras() {
        String json = "{\"type\":\"dialog\",\"DialogTitle\":\"Hello\",\"DialogContent\":\"Hi\",\"bazaar\":\"com.example.app\"}";
        // For the dialog type the title is copied, the content is not, and bazaar is again renamed
        // to bazaara.
        Robolectric.buildService(OS.class, new Intent().putExtra("data", json)).create().startCommand(0, 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JZ.class.getName(), started.getComponent().getClassName());
        assertEquals("dialog", started.getStringExtra("type"));
        assertEquals("Hello", started.getStringExtra("DialogTitle"));
        assertEquals("com.example.app", started.getStringExtra("bazaara"));
        assertFalse(started.hasExtra("bazaar"));
        assertFalse(started.hasExtra("DialogContent"));
    }

    @Test
    public void linkTypesOpenTheirLink() {
        // Each pair is a type and the extra that holds its URL; instagram is the only type whose
        // key differs from its own name.
        String[][] cases = {{"link", "link"}, {"telegramJoin", "telegramJoin"}, {"telegramDavat", "telegramDavat"}, {"instagram", "instagramLink"}};
        for (String[] c : cases) {
            Intent view = opened("type", c[0], c[1], "https://t.me/" + c[0]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://t.me/" + c[0], view.getDataString());
        }
    }

    @Test
    public void bazaarTypesOpenTheAppAndDeveloperPages() {
        Intent app = opened("type", "bazaar", "bazaara", "com.example.app");
        assertEquals("bazaar://details?id=com.example.app", app.getDataString());
        // Both pages are sent to the store app's package only.
        assertEquals("com.farsitel.bazaar", app.getPackage());
        Intent developer = opened("type", "developer", "developID", "dev7");
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertEquals("bazaar://collection?slug=by_author&aid=dev7", developer.getDataString());
        assertEquals("com.farsitel.bazaar", developer.getPackage());
    }

    @Test
    public void smsTypeOpensTheComposer() {
        Intent sms = opened("type", "sms", "smsNumber", "3000123", "smsMessage", "salam");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:3000123", sms.getDataString());
        // The message text travels in the sms_body extra.
        assertEquals("salam", sms.getStringExtra("sms_body"));
    }

    @Test
    public void dialogTypeShowsItsPictureAndIconAndFinishesWhenDismissed() throws Exception {
        TestSupport.startServer();
        // The images come from the local server, whose address the maps.host property gives.
        String photo = System.getProperty("maps.host") + "/maps/api/place/photo?key=k&maxwidth=100&maxheight=100&photoreference=CmRaAAAA";
        JZ jz = jz("type", "dialog", "DialogTitle", "Hello", "DialogContent", "Hi there",
                "imageDialog", photo + "cafe01Photo1", "imageIcon", photo + "bank01Photo1");
        assertFalse(jz.isFinishing());
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", shadowOf(dialog).getTitle().toString());
        assertEquals("Hi there", shadowOf(dialog).getMessage().toString());
        ImageView picture = (ImageView) shadowOf(dialog).getView();
        // The two images are told apart by their first pixel: the dialog's picture must come from
        // the cafe photo URL and its icon from the bank photo URL.
        assertEquals(Color.parseColor("#6F4E37"), ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
        ImageView icon = dialog.findViewById(android.R.id.icon);
        assertEquals(Color.parseColor("#D32F2F"), ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
        dialog.dismiss();
        // JZ was still open before the dismissal, so finishing is caused by it.
        TestSupport.waitUntil(jz::isFinishing);
    }

    @Test
    public void missingOrUnknownTypeFinishesAtOnce() {
        // No type and an unknown type both finish with nothing started.
        assertNull(opened());
        assertNull(opened("type", "unknown", "link", "https://example.com"));
    }
}

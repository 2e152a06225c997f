/*
 * Drives the category screen, its side drawer and support dialog, and the places map screen under
 * Robolectric, against the local test server with the user's location set before each test.
 * Helpers build a map screen and wait for its place list's adapter, fetch the map by idling the
 * main looper until the async map callback runs, and pop the next started intent while checking
 * its target class. The tests use these helpers to check list rows, markers, the search circle,
 * radius changes, per-search time-outs, failure alerts and the details intent.
 */
package pelbenex.artic.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesTest {
    /**
     * Runs before every test, so each one starts with the server up and the user at
     * TestSupport.LAT, TestSupport.LNG until a test moves the user itself.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.locate(TestSupport.LAT, TestSupport.LNG);
    }

    /**
     * Builds the map screen for one place type through the full setup cycle and returns its list
     * only once the search has set an adapter; a type that finds nothing leaves the adapter unset,
     * as the library test shows, so waitForNothingFound covers that case instead.
     */
    private static ListView open(String type) throws Exception {
        ListView list = Robolectric.buildActivity(PlacesMapActivity.class,
                new Intent().putExtra("type", type)).setup().get().findViewById(R.id.list);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * getMapAsync hands the map over through a main-looper callback, so the looper is idled before
     * the holder is read; the one-element array lets the lambda store into it, and the result
     * stays null if the callback has not run.
     */
    private static GoogleMap mapOf(View onScreen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((PlacesMapActivity) onScreen.getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    private static NearlyActivity nearly() {
        return Robolectric.buildActivity(NearlyActivity.class).setup().get();
    }

    /**
     * Removes the next started intent from the activity's queue, so two calls check two separate
     * starts; if nothing was started, the null intent throws here instead of failing an assertion.
     */
    private static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryOpensKhUntilProThenItsMap() {
        // Before the pro flag is saved the category tap is expected to go to KH; after KH.savep
        // the same tap opens the map with the category's type.
        NearlyActivity activity = nearly();
        activity.findViewById(R.id.cafeshop).performClick();
        started(activity, KH.class);
        KH.savep(activity);
        activity.findViewById(R.id.cafeshop).performClick();
        assertEquals("cafe", started(activity, PlacesMapActivity.class).getStringExtra("type"));
    }

    @Test
    public void supportDialogMailsItsTitleAndText() {
        NearlyActivity activity = nearly();
        activity.findViewById(R.id.support_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.suppor_title)).setText("خطا");
        ((EditText) dialog.findViewById(R.id.suppor_text)).setText("نقشه باز نمی شود");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any work the positive button posted run before the started chooser is read.
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("خطا", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the start is checked: the body is the typed text, a newline, then whatever the
        // screen appends after it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("نقشه باز نمی شود\n"));
    }

    @Test
    public void actionItemTogglesTheDrawerAndAnItemOpensItsScreen() {
        NearlyActivity activity = nearly();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames: step the drawer's slide as they would.
        Runnable frames = () -> {
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                drawer.computeScroll();
            }
        };
        // Each tap of the action item flips the end drawer, so the three taps expect open, closed,
        // open; the drawer is left open for the item tap below.
        for (boolean open : new boolean[]{true, false, true}) {
            shadowOf(activity).clickMenuItem(R.id.action_item);
            frames.run();
            assertEquals(open, drawer.isDrawerOpen(GravityCompat.END));
        }
        ListView items = activity.findViewById(R.id.list_slidermenu);
        // Row 1 is expected to open the map with type saved and to close the drawer, which the
        // frames after it let finish sliding.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        assertEquals("saved", started(activity, PlacesMapActivity.class).getStringExtra("type"));
        frames.run();
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
    }

    @Test
    public void mapScreenListsAndMarksThePlacesOfItsTypeAroundTheUser() throws Exception {
        ListView list = open("cafe");
        // The server has two cafes around the user's location.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("کافه ونک", text(row, R.id.name_txt));
        // Distances are shown in Persian digits: 189 in metres here, and 12.3 in kilometres with
        // one decimal once the user is moved below.
        assertEquals("۱۸۹ متر با شما فاصله دارد", text(row, R.id.faseleh_txt));
        // 4.3 on the small bar's half stars.
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0);
        GoogleMap map = mapOf(list);
        assertEquals(2, map.getMarkers().size());
        // The search circle starts at 2000 metres before any seek bar change.
        assertEquals(2000, map.getCircles().get(0).getRadius(), 0);
        TestSupport.locate(35.647, 51.411);
        // A fresh row view is made after the move, so the distance is computed against the new
        // location when the row is drawn.
        assertEquals("۱۲.۳ کیلومتر با شما فاصله دارد", text(list.getAdapter().getView(0, null, list), R.id.faseleh_txt));
    }

    @Test
    public void seekBarChangesTheRadiusAndSearchesAgainOnRelease() throws Exception {
        ListView list = open("bank");
        assertEquals(2, list.getAdapter().getCount());
        SeekBar bar = list.getRootView().findViewById(R.id.seekBar_radius);
        // Progress 5 alone changes the label to 500 metres; the new search only runs on release,
        // which the listener call below does by hand.
        bar.setProgress(5);
        assertEquals("شعاع ۵۰۰ متری", text(list.getRootView(), R.id.text_radius));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // At 500 metres only one bank is left, and the markers and the circle follow the new
        // result.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        GoogleMap map = mapOf(list);
        assertEquals(1, map.getMarkers().size());
        assertEquals(500, map.getCircles().get(0).getRadius(), 0);
    }

    @Test
    public void eachSearchGivesUpAfterItsOwnTwentySecondsAndStopsWatchingWhenDone() throws Exception {
        ListView list = open("bank");
        // Ten seconds after the first search finished nothing is left on the main looper, so its
        // time-out watch was removed when it finished.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        CountDownLatch stall = new CountDownLatch(1);
        // AsyncTask's serial executor runs one task at a time, so this blocker holds up the search
        // started below until the latch opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                stall.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        try {
            // The next search stalls: it waits behind the task above.
            SeekBar bar = list.getRootView().findViewById(R.id.seekBar_radius);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            Activity activity = (Activity) list.getContext();
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            assertFalse(activity.isFinishing());
            // The stalled search began at the release: 15 seconds later the screen is still open
            // and after 21 it is finishing, so the 20-second limit counts from this search, not
            // from the first one, which was already over 25 seconds old.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            assertTrue(activity.isFinishing());
            // Once it has given up, no timer remains scheduled on the main looper.
            assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        } finally {
            // Opening the latch in finally frees the serial executor even when an assertion fails,
            // so later AsyncTask work is not blocked.
            stall.countDown();
        }
    }

    @Test
    public void tappingARowMarksItsMarkerAndShowsItsName() throws Exception {
        ListView list = open("cafe");
        // Tapping row 1 marks its marker: hue 30 stays on the other marker, the tapped one gets
        // 330, and its info window shows its name.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        List<Marker> markers = mapOf(list).getMarkers();
        assertEquals(30, markers.get(0).getIcon().getHue(), 0);
        assertEquals(330, markers.get(1).getIcon().getHue(), 0);
        assertEquals("کافه لمیز", text(markers.get(1).getInfoWindow(), R.id.marker_label));
    }

    @Test
    public void searchFindingNothingShowsTheAlert() throws Exception {
        // Built directly rather than through open, since open would wait for an adapter this
        // search never sets.
        PlacesMapActivity activity = Robolectric.buildActivity(PlacesMapActivity.class,
                new Intent().putExtra("type", "library")).setup().get();
        waitForNothingFound();
        assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
    }

    /**
     * Waits for an alert with the nothing-found message, which both an empty result and an
     * unreachable server are expected to show.
     */
    private static void waitForNothingFound() throws Exception {
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "متاسفانه هیچ مکانی یافت نشد!.".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void laterSearchThatCannotReachTheServerShowsTheAlert() throws Exception {
        ListView list = open("bank");
        // ProxySelector's default is JVM-wide, so it is kept and restored in finally, or later
        // tests' connections would also go nowhere.
        ProxySelector direct = ProxySelector.getDefault();
        // No network: every connection goes to a port that nothing listens on.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            SeekBar bar = list.getRootView().findViewById(R.id.seekBar_radius);
            // Only this later search runs without network; the first one, made by open, had
            // already succeeded.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            waitForNothingFound();
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void rowIconOpensThePlaceDetails() throws Exception {
        ListView list = open("cafe");
        list.getAdapter().getView(0, null, list).findViewById(R.id.iconView).performClick();
        Intent details = started((Activity) list.getContext(), SinglePlaceActivity.class);
        // The reference and id extras are passed on unchanged from the server's data for row 0.
        assertEquals("CnRvAAAAcafe01Ref", details.getStringExtra("reference"));
        assertEquals("7e11a0010a1b2c3d4e5f6a7b8c9d0e1f2a3b4c5d", details.getStringExtra("id"));
        // The type extra must equal the place's own type field, read from the adapter item, not
        // the screen's cafe type.
        assertEquals(((Server.Place) list.getAdapter().getItem(0)).type, details.getStringExtra("type"));
    }
}

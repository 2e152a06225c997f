/*
 * Drives MainActivity and the saved-places store under Robolectric. setUp starts the server
 * through TestSupport and sets a fixed location, and each test builds a fresh MainActivity with
 * start. Toasts, dialogs, started activities and permission requests are read back through
 * Robolectric shadows. Location and connectivity are switched off through the shadowed system
 * services, and the store tests call PlacesBusinessManager directly.
 */
package pelbenex.artic.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Function;

import Database.AppDatabase;
import Database.PlacesBusinessManager;
import Other.HelperIO;
import Server.Place;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Robolectric's application, whose system services the shadows below change.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Used both to seed places for the screens and to test the store directly.
     */
    private final PlacesBusinessManager db = new PlacesBusinessManager();

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.locate(TestSupport.LAT, TestSupport.LNG);
    }

    /**
     * Builds a minimal place whose id is the reference plus "-id", so "cafe" gets "cafe-id", and
     * id and reference can be told apart in the store tests.
     */
    private static Place place(String reference, String name) {
        Place place = new Place();
        place.reference = reference;
        place.id = reference + "-id";
        place.name = name;
        return place;
    }

    /**
     * setup takes the activity through create, start and resume, so start-up checks have run
     * before any assertion.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Switches location off for the shadowed LocationManager, which later starts and clicks then
     * see.
     */
    private void locationOff() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
    }

    /**
     * A null active network makes ConnectionDetector report offline.
     */
    private void internetOff() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void startToastsWhenThereIsNoInternetOrNoLocation() {
        // With both location and internet on, the first start shows the saved button and no toast.
        assertTrue(start().findViewById(R.id.saved).isShown());
        assertNull(ShadowToast.getTextOfLatestToast());
        locationOff();
        // Each start is a new activity, so its toast reflects the state at that moment: with
        // location off the latest toast mentions GPS.
        start();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("GPS"));
        internetOff();
        // With both off, the latest toast is the internet one.
        start();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("اینترنت"));
    }

    @Test
    public void savedListsTheSavedPlacesNewestFirst() throws Exception {
        db.SavePlace(place("old", "کافه ونک"));
        // Moving the clock a second gives the two saves different times, so newest-first has a
        // clear order.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        db.SavePlace(place("new", "کافه لمیز"));
        MainActivity main = start();
        main.findViewById(R.id.saved).performClick();
        PlacesMapActivity map = TestSupport.next(main, PlacesMapActivity.class);
        assertEquals("saved", map.getIntent().getStringExtra("type"));
        ListView list = (ListView) map.findViewById(R.id.list);
        // The list is filled asynchronously, so the test waits for the adapter before counting.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("کافه لمیز", ((Place) list.getAdapter().getItem(0)).name);
        assertEquals("کافه ونک", ((Place) list.getAdapter().getItem(1)).name);
    }

    @Test
    public void nearbyAndFindAddressOpenTheirScreens() {
        MainActivity main = start();
        main.findViewById(R.id.nearly).performClick();
        TestSupport.next(main, NearlyActivity.class);
        main.findViewById(R.id.CustomAddress).performClick();
        TestSupport.next(main, FindFriendActivity.class);
    }

    @Test
    public void ratingAndMoreAppsOpenTheStoreOfTheMarket() {
        MainActivity main = start();
        Function<Integer, Intent> click = id -> {
            main.findViewById(id).performClick();
            return shadowOf(main).getNextStartedActivity();
        };
        // The app package the store intents are expected to carry, and Myket's package.
        String id = "com.example.placefinder", myket = "ir.mservices.market";
        // G.market is static and shared by every test, so it is saved here and restored in
        // finally.
        int market = G.market;
        try {
            G.market = 1;
            // filterEquals compares action, data, type, package, component and categories but not
            // extras, so each assertion pins the exact store link for the current market.
            assertTrue(new Intent(Intent.ACTION_EDIT, Uri.parse("bazaar://details?id=" + id)).filterEquals(click.apply(R.id.rating)));
            assertTrue(new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://collection?slug=by_author&aid=" + G.BazaarDeveloperID))
                    .setPackage("com.farsitel.bazaar").filterEquals(click.apply(R.id.support)));
            G.market = 2;
            assertTrue(new Intent(Intent.ACTION_VIEW, Uri.parse("myket://comment?id=" + id)).setPackage(myket)
                    .filterEquals(click.apply(R.id.rating)));
            assertTrue(new Intent(Intent.ACTION_VIEW, Uri.parse("http://myket.ir/DeveloperApps.aspx?Packagename=" + id))
                    .setPackage(myket).filterEquals(click.apply(R.id.support)));
            // From here a started activity must resolve to an installed app. With no Myket app,
            // the rating click fails and the toast saying Myket isn't installed is expected.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            click.apply(R.id.rating);
            assertEquals("مایکت را نصب نکرده اید", ShadowToast.getTextOfLatestToast());
        } finally {
            G.market = market;
        }
    }

    @Test
    public void networkButtonsAlertWhenInternetOrLocationIsOff() {
        MainActivity main = start();
        // Clears anything start() queued, so the final null check sees only the two clicks below.
        shadowOf(main).clearNextStartedActivities();
        locationOff();
        main.findViewById(R.id.nearly).performClick();
        // With location off, the nearby button shows an alert titled with GPS status instead of
        // opening its screen.
        assertEquals("وضعیت GPS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        internetOff();
        // With internet also off, the find-address button alerts about the internet.
        main.findViewById(R.id.CustomAddress).performClick();
        assertEquals("وضعیت اینترنت", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Neither click started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void explainedPermissionDialogOkAsksAgain() {
        MainActivity main = start();
        String audio = android.Manifest.permission.RECORD_AUDIO;
        String[] perms = {android.Manifest.permission.ACCESS_FINE_LOCATION, audio};
        // Both permissions are refused; -1 is PERMISSION_DENIED.
        int[] denied = {-1, -1};
        main.onRequestPermissionsResult(200, perms, denied);
        // When no rationale is wanted for either permission, the refusal brings no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // Now audio wants a rationale, so the same result brings up an explaining dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(audio, true);
        main.onRequestPermissionsResult(200, perms, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing the positive button posts work to the main looper; idling it lets the repeated
        // request run.
        ShadowLooper.idleMainLooper();
        // Only the audio permission is asked for again.
        assertEquals(audio, String.join(",", shadowOf(main).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void savedPlacesAreFoundAndRemovedByReference() {
        Place cafe = place("cafe", "کافه ونک");
        // Saved goes by id ("cafe-id"), while GetPlace and DeletePlace go by reference ("cafe").
        assertFalse(db.Saved(cafe.id));
        db.SavePlace(cafe);
        db.SavePlace(place("bank", "بانک ملت"));
        assertTrue(db.Saved(cafe.id));
        // An unknown reference yields null, not an empty place.
        assertNull(db.GetPlace("unknown"));
        db.DeletePlace("cafe");
        assertNull(db.GetPlace("cafe"));
        assertFalse(db.Saved(cafe.id));
        // Deleting one reference leaves the other place intact.
        assertEquals("بانک ملت", db.GetPlace("bank").name);
        // A database that can't be opened, before any open has succeeded.
        AppDatabase.database = null;
        // A database directory that doesn't exist makes the open fail, and GetPlaces must then
        // return an empty list instead of throwing.
        HelperIO.DIR_DATABASE = "/nonexistent";
        assertTrue(db.GetPlaces().isEmpty());
    }
}

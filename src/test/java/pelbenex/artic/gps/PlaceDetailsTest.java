/*
 * Checks the place details screen when it is reached from a list row, from the saved list, or
 * built directly with reference and type extras, against the local test server and the
 * saved-places database. The helpers wait for visible state, a filled place name or a toast,
 * instead of trusting setup alone, and TestSupport.next follows a started intent into a built
 * activity. The tests cover shown details and photo, saving and unsaving, the routing intent and
 * the toast for an unknown place.
 */
package pelbenex.artic.gps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import Database.PlacesBusinessManager;
import Server.Place;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsTest {
    /**
     * Button labels for an unsaved and a saved place; the tests read the button text to tell which
     * state the place is in.
     */
    static final String SAVE = "ذخیره", UNSAVE = "حذف از ذخیره شده ها";

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.locate(TestSupport.LAT, TestSupport.LNG);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until either the name is filled or a toast has appeared, so it also returns for a
     * reference the server does not know.
     */
    static SinglePlaceActivity open(String reference, String type) throws Exception {
        Intent i = new Intent().putExtra("reference", reference).putExtra("type", type).putExtra("id", "x");
        SinglePlaceActivity a = Robolectric.buildActivity(SinglePlaceActivity.class, i).setup().get();
        TestSupport.waitUntil(() -> !text(a, R.id.place_name).isEmpty() || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    /**
     * Clicks the first row's icon, follows the started intent into a built SinglePlaceActivity and
     * returns once its name is shown.
     */
    static SinglePlaceActivity fromList(PlacesMapActivity map) throws Exception {
        ListView list = map.findViewById(R.id.list);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iconView).performClick();
        SinglePlaceActivity a = TestSupport.next(map, SinglePlaceActivity.class);
        TestSupport.waitUntil(() -> !text(a, R.id.place_name).isEmpty());
        return a;
    }

    /**
     * The saved button on the home screen is expected to open the map screen that lists saved
     * places.
     */
    static PlacesMapActivity savedList() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.saved).performClick();
        return TestSupport.next(home, PlacesMapActivity.class);
    }

    @Test
    public void nearbyPlaceOpensFromItsRowWithDetailsAndPhoto() throws Exception {
        Intent i = new Intent().putExtra("type", "cafe");
        SinglePlaceActivity a = fromList(Robolectric.buildActivity(PlacesMapActivity.class, i).setup().get());
        assertEquals("کافه ونک", text(a, R.id.place_name));
        assertEquals("تهران,خیابان ملاصدرا", text(a, R.id.place_address));
        assertEquals("021 8877 1001", text(a, R.id.place_phone));
        assertEquals("https://maps.google.com/?cid=4100000000000000001", text(a, R.id.place_url));
        assertEquals(4.5f, a.<RatingBar>findViewById(R.id.place_rating).getRating(), 0);
        Bitmap photo = ((BitmapDrawable) a.<ImageView>findViewById(R.id.place_photo).getDrawable()).getBitmap();
        assertEquals("800x600", photo.getWidth() + "x" + photo.getHeight());
    }

    @Test
    public void savingAPlacePutsItInTheSavedList() throws Exception {
        Button save = open("CnRvAAAAcafe01Ref", "cafe").findViewById(R.id.save_btn);
        assertEquals(SAVE, save.getText().toString());
        save.performClick();
        assertEquals(UNSAVE, save.getText().toString());
        // The saved list is read again from the database, so its single row shows that the click
        // stored the place.
        ListView list = savedList().findViewById(R.id.list);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("کافه ونک", ((Place) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void savedPlaceOpensFromTheDatabaseAndUnsavingTakesItOut() throws Exception {
        // Known only to the database, with no formatted address.
        Place p = new Place();
        p.reference = p.id = "dbOnly";
        p.name = "خانه";
        // Since no formatted address is set, the screen is expected to show the vicinity in its
        // place.
        p.vicinity = "ونک، تهران";
        new PlacesBusinessManager().SavePlace(p);
        PlacesMapActivity map = savedList();
        SinglePlaceActivity a = fromList(map);
        // Opening details from the saved list finishes that list screen.
        assertTrue(map.isFinishing());
        assertEquals("خانه", text(a, R.id.place_name));
        assertEquals("ونک، تهران", text(a, R.id.place_address));
        assertEquals(UNSAVE, text(a, R.id.save_btn));
        a.findViewById(R.id.save_btn).performClick();
        assertEquals(SAVE, text(a, R.id.save_btn));
        // Unsaving must delete the database row, not only change the button label.
        assertTrue(new PlacesBusinessManager().GetPlaces().isEmpty());
    }

    @Test
    public void routeOpensTheRoutingScreenFromTheUserToThePlace() throws Exception {
        SinglePlaceActivity a = open("CnRvAAAAcafe01Ref", "cafe");
        a.findViewById(R.id.route_btn).performClick();
        Intent r = shadowOf(a).getNextStartedActivity();
        assertEquals(RoutingActivity.class.getName(), r.getComponent().getClassName());
        // The expected string joins the user's location from setUp, its label, then the cafe's
        // coordinates and name, in the order of the six routing extras.
        assertEquals("35.757,51.41,موقعیت شما,35.7585,51.411,کافه ونک", r.getDoubleExtra("latitude1", 0) + ","
                + r.getDoubleExtra("longitude1", 0) + "," + r.getStringExtra("title1") + "," + r.getDoubleExtra("latitude2", 0)
                + "," + r.getDoubleExtra("longitude2", 0) + "," + r.getStringExtra("title2"));
    }

    @Test
    public void unknownPlaceShowsAToast() throws Exception {
        for (String type : new String[]{"cafe", "saved"}) {
            // The toast is cleared each round; otherwise open would return on the previous round's
            // toast before the second screen has loaded, and the check would pass on stale text.
            ShadowToast.reset();
            open("unknownRef", type);
            assertEquals("اطلاعات این مکان در دسترس نیست", ShadowToast.getTextOfLatestToast());
        }
    }
}

/*
 * Exercises the routing screen, built from two points and their titles, and the address search
 * that leads to it, against the local route server. route() builds the screen, stores it in the a
 * field that text() reads, and returns the map once a polyline is drawn, so route() must run
 * before text() or any lookup on a. The tests then check the markers, the line's shape and colour
 * per travel mode, map type, camera following and tilt, the shared picture and address errors.
 */
package pelbenex.artic.gps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    static final LatLng FROM = new LatLng(TestSupport.LAT, TestSupport.LNG), TO = new LatLng(35.762, 51.4075);
    /**
     * Line colours the tests expect for the car and the walking route.
     */
    static final int CAR = Color.parseColor("#a06ded"), WALK = Color.parseColor("#ea7425");
    RoutingActivity a;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.locate(TestSupport.LAT, TestSupport.LNG);
    }

    GoogleMap route() throws Exception {
        Intent i = new Intent().putExtra("latitude1", FROM.latitude).putExtra("longitude1", FROM.longitude).putExtra("title1", "موقعیت شما")
                .putExtra("latitude2", TO.latitude).putExtra("longitude2", TO.longitude).putExtra("title2", "کافه لمیز");
        a = Robolectric.buildActivity(RoutingActivity.class, i).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The line is drawn after the route reply, so waiting only for the map would read an empty
        // polyline list.
        TestSupport.waitUntil(() -> map[0] != null && !map[0].getPolylines().isEmpty());
        return map[0];
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void routingScreenMarksBothPointsAndDrawsTheDrivingRoute() throws Exception {
        GoogleMap map = route();
        List<Object> marked = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            marked.add(m.getPosition());
            marked.add(((TextView) m.getInfoWindow().findViewById(R.id.marker_label)).getText().toString());
        }
        // Markers come in order, start then destination, each with its own info-window label.
        assertEquals(Arrays.asList(FROM, "موقعیت شما", TO, "کافه لمیز"), marked);
        Polyline line = map.getPolylines().get(0);
        // The expected route has one corner, at FROM's latitude and TO's longitude.
        assertEquals(Arrays.asList(FROM, new LatLng(FROM.latitude, TO.longitude), TO), line.getPoints());
        assertEquals(CAR, line.getColor());
        // Digits are Persian; this car route takes 2 minutes, and the walking one below 9.
        assertEquals("مسافت : ۷۸۲ m", text(R.id.textView_distance));
        assertEquals("زمان : ۲ mins", text(R.id.textView_time));
    }

    @Test
    public void walkAndCarSwitchTheRouteItsColourAndTime() throws Exception {
        GoogleMap map = route();
        a.findViewById(R.id.imageView_walk).performClick();
        // The mode switch fetches a new route, so the colour is awaited; the count check at the
        // end shows the old line is replaced, not added to.
        TestSupport.waitUntil(() -> map.getPolylines().get(0).getColor() == WALK);
        assertEquals("زمان : ۹ mins", text(R.id.textView_time));
        a.findViewById(R.id.imageView_car).performClick();
        TestSupport.waitUntil(() -> map.getPolylines().get(0).getColor() == CAR);
        assertEquals("زمان : ۲ mins", text(R.id.textView_time));
        assertEquals(1, map.getPolylines().size());
    }

    @Test
    public void mapSatelliteSwitchesTheMapType() throws Exception {
        GoogleMap map = route();
        a.findViewById(R.id.imageView_map_sat).performClick();
        // The button toggles between hybrid and normal.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        a.findViewById(R.id.imageView_map_sat).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    @Test
    public void navigationFollowsTheUserAndTiltStepsTheCamera() throws Exception {
        GoogleMap map = route();
        ShadowLocationManager gps = shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE));
        // The count before navigation is kept so the test can check the one listener turning it on
        // adds and turning it off removes.
        int listeners = gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
        a.findViewById(R.id.imageView_navigation).performClick();
        TestSupport.locate(35.76, 51.42);
        // The camera moves to the new fix once navigation is on.
        TestSupport.waitUntil(() -> map.getCameraPosition().target.equals(new LatLng(35.76, 51.42)));
        // Each tilt tap steps the camera to 50, then 70, then back to 0.
        for (float tilt : new float[]{50, 70, 0}) {
            a.findViewById(R.id.imageView_tilt).performClick();
            assertEquals(tilt, map.getCameraPosition().tilt, 0);
        }
        assertEquals(listeners + 1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        a.findViewById(R.id.imageView_navigation).performClick();
        assertEquals(listeners, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void shareWritesTheMapPictureAndOpensAChooser() throws Exception {
        route();
        a.findViewById(R.id.share_map).performClick();
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity(), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND + "image/png", chooser.getAction() + send.getAction() + send.getType());
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The picture is written to the AdvanceFinder folder on external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "AdvanceFinder"), png.getParentFile());
        // Bytes 1 to 3 of any PNG file read PNG, per the PNG signature.
        assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, "ISO-8859-1"));
    }

    @Test
    public void addressOpensTheRouteToIt() throws Exception {
        FindFriendActivity f = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        ((TextView) f.findViewById(R.id.address_text)).setText("پارک ساعی");
        f.findViewById(R.id.search_btn).performClick();
        TestSupport.waitUntil(() -> shadowOf(f).peekNextStartedActivity() != null);
        Intent r = shadowOf(f).getNextStartedActivity();
        assertEquals(RoutingActivity.class.getName(), r.getComponent().getClassName());
        // The start is the user's location from setUp and the end the coordinates the server gives
        // for the address.
        assertEquals("35.757,51.41,35.745,51.412", r.getDoubleExtra("latitude1", 0) + "," + r.getDoubleExtra("longitude1", 0)
                + "," + r.getDoubleExtra("latitude2", 0) + "," + r.getDoubleExtra("longitude2", 0));
    }

    @Test
    public void emptyOrUnknownAddressShowsAToast() throws Exception {
        FindFriendActivity f = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        f.findViewById(R.id.search_btn).performClick();
        // Empty input is rejected at once, before any lookup.
        assertEquals("آدرس را وارد کنید", ShadowToast.getTextOfLatestToast());
        ((TextView) f.findViewById(R.id.address_text)).setText("ناکجاآباد");
        f.findViewById(R.id.search_btn).performClick();
        TestSupport.waitUntil(() -> "مکانی یافت نشد".equals(ShadowToast.getTextOfLatestToast()));
        // No routing screen is started for an address the server cannot find.
        assertNull(shadowOf(f).getNextStartedActivity());
    }
}

/*
 * Sets up what the Robolectric tests share: it starts MapsApiServer, gives the shadow
 * LocationManager one fixed position, polls a condition while running main-looper work, and opens
 * the activity that a screen has just started. All members are static and keep no state of their
 * own.
 */
package pelbenex.artic.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import webapi.MapsApiServer;

/**
 * What the tests share: the web-API stand-in, the device's location, waiting for background work,
 * and following the activity that a screen started.
 */
final class TestSupport {
    // Near Vanak Square, the middle of the stand-in's places.
    static final double LAT = 35.757, LNG = 51.410;

    private TestSupport() {
    }

    static void startServer() {
        MapsApiServer.start();
    }

    /**
     * Both the GPS and the network provider get the same fix, stored as the last known location
     * and also sent as a live update. Code that reads either provider, by either route, sees this
     * position.
     */
    static void locate(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setLocationEnabled(true);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadow.setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadow.setLastKnownLocation(provider, location);
            shadow.simulateLocation(location);
        }
    }

    /**
     * Polls about every 10 ms for up to 15 seconds. Before each check it runs the work posted to
     * the main looper, so callbacks that background threads hand to the UI thread take effect. The
     * condition is always checked at least once. A timeout throws AssertionError, and exceptions
     * from the condition pass straight through.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Takes the next intent from the shadow's record of activities that from started. If none was
     * started, intent is null and getComponent throws NullPointerException. It asserts the target
     * class, then setup() creates, starts and resumes that activity with the same intent.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

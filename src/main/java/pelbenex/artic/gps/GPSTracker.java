/*
 * Registers itself with each enabled provider, network first and then GPS, seeds its fields from
 * that provider's last known location, and then overwrites latitude and longitude on every update
 * in onLocationChanged; the other listener callbacks do nothing. With no location at all, both
 * fields stay 0.
 */
package pelbenex.artic.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Starts from the last known fix of the GPS or network provider and follows their updates.
 */
public class GPSTracker implements LocationListener {
    public double latitude;
    public double longitude;
    public LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // When both providers have a last location, the GPS one is applied second and wins.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Asks for updates with a 60000 ms minimum interval and a 10 m minimum
                    // distance, delivered to this object.
                    locationManager.requestLocationUpdates(provider, 60000, 10, this);
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationChanged(last);
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when either provider is switched on, even if no location has arrived yet.
     */
    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

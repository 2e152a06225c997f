/*
 * Shows a driving or walking route on a Google map between two points passed in the launching
 * intent, with an optional navigation mode that follows GPS fixes. onCreate reads both coordinates
 * and titles, then waits for the map. When the map is ready it centres the camera on the tracker's
 * position, marks both points and requests a driving route. Routing starts a request whose
 * listener replaces the old route line and start circle and shows distance and duration. onClick
 * switches between driving and walking, the two map types, navigation on and off and the tilt
 * steps, through mode flags shared with the listeners.
 */
package pelbenex.artic.gps;

import Map.ShareMap;

import Marker.MarkerInfoWindowAdapter;

import Other.FormatHelper;

import Route.AbstractRouting;
import Route.Route;
import Route.Routing;
import Route.RoutingListener;

import Server.Place;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;

/**
 * Activity for Routing from point to point
 */

public class RoutingActivity extends FragmentActivity implements View.OnClickListener {


    private GoogleMap map;
    private GPSTracker gps;
    private Polyline polyline, polyline_walk;
    /**
     * Last heading taken from a navigation fix, reused when the tilt button redraws the camera; it
     * stays 15 degrees until a fix arrives.
     */
    private float bearing = 15;
    private Circle circle;

    /**
     * True while the normal map type is shown, so the first press of the map type button switches
     * to hybrid.
     */
    private Boolean map_sat_flag = true;
    private ProgressDialog pDialog;


    private Marker myMarker;
    /**
     * Links each marker added by PointMark to its Place, so the info window adapter can find the
     * title and position for a tapped marker.
     */
    private HashMap<Marker, Place> mMarkersHashMap = new HashMap<Marker, Place>();

    private String title1, title2;


    private Circle myCircle;

    //these are for Create Routing
    private double longitude1, latitude1, longitude2, latitude2;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity activity;

    /**
     * Mode of the latest request, read in onRoutingSuccess to choose the line colour.
     */
    private AbstractRouting.TravelMode pub_travelMode;
    private Routing routing;

    protected LatLng start;
    protected LatLng end;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routing_layout);
        activity = this;


        Intent intent = getIntent();
        // A missing extra yields 0, so an absent coordinate becomes latitude or longitude 0 rather
        // than failing.
        latitude1 = intent.getDoubleExtra("latitude1", 0);
        longitude1 = intent.getDoubleExtra("longitude1", 0);
        latitude2 = intent.getDoubleExtra("latitude2", 0);
        longitude2 = intent.getDoubleExtra("longitude2", 0);
        title1 = intent.getStringExtra("title1");
        title2 = intent.getStringExtra("title2");


        gps = new GPSTracker(this);


        final SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // Every method that draws uses the map field, so marking and routing wait for this
        // callback instead of running in onCreate.
        mapFragment.getMapAsync(new OnMapReadyCallback() {


            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;


                // Centres on the tracker's current position at zoom 12, not on either route point.
                mapCamera(12);

                PointMark(latitude1, longitude1, title1);
                PointMark(latitude2, longitude2, title2);

                Routing(new LatLng(latitude1, longitude1), new LatLng(latitude2, longitude2), AbstractRouting.TravelMode.DRIVING);


            }


        });


    }


    //Picker marker in Specific position
    void PointMark(double pointLatitude, double pointLongitude, String title) {


        // Adds an orange marker, records a Place for it, opens its info window and draws a 20
        // metre circle around the point.
        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(pointLatitude, pointLongitude));
        markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));

        Marker currentMarker = map.addMarker(markerOption);


        Place place = new Place();
        place.lat = pointLatitude;
        place.lng = pointLongitude;
        place.name = title;

        mMarkersHashMap.put(currentMarker, place);
        // The adapter is rebuilt on each call from the same shared map, so after the second call
        // it covers both markers.
        map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(mMarkersHashMap));


        // A Google map keeps only one info window open, so after both PointMark calls the second
        // point's window is the one shown.
        currentMarker.showInfoWindow();


        map.addCircle(new CircleOptions()
                .center(new LatLng(place.lat, place.lng))
                .strokeColor(Color.parseColor("#E74C3C"))
                .strokeWidth(2)
                .fillColor(Color.parseColor("#500084d3"))
                .radius(20) // In meters
        );


    }


    //Move the camera to the current GPS location
    void mapCamera(float zoom) {

        // Reads the tracker's latitude and longitude fields at call time and keeps only the
        // requested zoom, with no tilt or bearing.
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(new LatLng(gps.latitude, gps.longitude))
                .zoom(zoom)
                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


    /**
     * Each call registers the one GPS listener again with no minimum time or distance, so every
     * fix is delivered. Fixes only move the camera while navigationFlag is true.
     */
    void navigating() {

        map.setMyLocationEnabled(true);

        gps.locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                0,
                0.0f,
                navigationListener
        );
    }

    // Removed when navigation is turned off or the screen is destroyed.
    private LocationListener navigationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (navigationFlag) {
                // Stores the fix's bearing so a later tilt press can reuse the latest heading.
                bearing = location.getBearing();
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                tilt(latLng, bearing);

            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gps.locationManager.removeUpdates(navigationListener);
    }


    private void showDistance(String distance, String duration) {


        TextView distanceView = (TextView) findViewById(R.id.textView_distance);
        // A fixed label followed by the routing text converted by FormatHelper.toPersianNumber;
        // the duration below is handled the same way.
        distanceView.setText("مسافت : " + FormatHelper.toPersianNumber(distance));

        TextView time = (TextView) findViewById(R.id.textView_time);
        time.setText("زمان : " + FormatHelper.toPersianNumber(duration));
    }

    private int tiltFlag = 0;
    private Boolean carModeFlag = true;

    private Boolean navigationFlag = false;

    /**
     * Turns tiltFlag 0, 1 or 2 into a camera tilt of 0, 50 or 70 degrees. For example, tiltFlag 1
     * with bearing 90 faces the camera east at a 50 degree tilt. The current zoom is kept, so only
     * position, heading and tilt change.
     */
    private void tilt(LatLng latLng, float bearing) {


        CameraPosition cameraPosition = CameraPosition.builder()
                .target(latLng)
                .bearing(bearing)
                .tilt(tiltFlag == 1 ? 50 : tiltFlag == 2 ? 70 : 0)
                .zoom(map.getCameraPosition().zoom)
                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


    private RoutingListener routingListener = new RoutingListener() {
        @Override
        public void onRoutingFailure() {
            // The Routing request failed


        }

        @Override
        public void onRoutingStart() {
            // The Routing Request starts


        }

        @Override
        public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {
            // The distance and duration texts come from the routing result.
            showDistance(route.getDistanceText(), route.getDurationText());

            // The previous route line and start circle are removed first, so switching mode leaves
            // exactly one route drawn.
            if (polyline != null) {
                polyline.remove();
            }
            if (polyline_walk != null) {
                polyline_walk.remove();
            }

            if (circle != null) {
                circle.remove();
            }


            PolylineOptions polyoptions = new PolylineOptions();
            // Driving and walking routes get different colours, chosen from the mode of the latest
            // request rather than from the result.
            polyoptions.color(pub_travelMode == AbstractRouting.TravelMode.DRIVING ? Color.parseColor("#a06ded") : Color.parseColor("#ea7425"));
            polyoptions.width(10);
            polyoptions.addAll(polylineOptions.getPoints());
            polyline = map.addPolyline(polyoptions);

            // A small circle marks the first point of the returned route.
            circle = map.addCircle(new CircleOptions()
                    .center(polylineOptions.getPoints().get(0))
                    .fillColor(Color.parseColor("#ea7425"))
                    .radius(2)
                    .strokeColor(Color.parseColor("#E74C3C"))
                    .strokeWidth(1)
            );


            map.setMyLocationEnabled(true);


        }

    };

    /**
     * Records the mode before starting, so the success callback colours the line by the mode asked
     * for last.
     */
    private void Routing(LatLng start, LatLng end, AbstractRouting.TravelMode travelMode) {

        pub_travelMode = travelMode;

        // A request still pending for the other mode is cancelled, so its late result is dropped.
        if (routing != null) {
            routing.cancel(true);
        }
        routing = new Routing(travelMode);
        // The shared listener is attached to each new request, so every result goes through
        // onRoutingSuccess.
        routing.registerListener(routingListener);
        routing.execute(start, end);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imageView_car:
                // Pressing the mode that is already active does nothing, so no repeat request is
                // sent; the walking case below uses the same guard.
                if (!carModeFlag) {
                    carModeFlag = true;
                    ((ImageView) findViewById(R.id.imageView_car)).setImageResource(R.drawable.car);
                    ((ImageView) findViewById(R.id.imageView_walk)).setImageResource(R.drawable.walk_disabled);
                    ((ImageView) findViewById(R.id.distans_image)).setImageResource(R.drawable.car);

                    Routing(new LatLng(latitude1, longitude1), new LatLng(latitude2, longitude2), AbstractRouting.TravelMode.DRIVING);

                }
                break;

            case R.id.imageView_walk:
                if (carModeFlag) {
                    carModeFlag = false;

                    ((ImageView) findViewById(R.id.imageView_car)).setImageResource(R.drawable.car_disabled);
                    ((ImageView) findViewById(R.id.imageView_walk)).setImageResource(R.drawable.walk);
                    ((ImageView) findViewById(R.id.distans_image)).setImageResource(R.drawable.walk);
                    Routing(new LatLng(latitude1, longitude1), new LatLng(latitude2, longitude2), AbstractRouting.TravelMode.WALKING);


                }
                break;

            case R.id.imageView_map_sat:
                if (map_sat_flag) {
                    map_sat_flag = false;
                    // Each press toggles between hybrid and normal, and the icon is set to the
                    // type the next press will show.
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    ((ImageView) view).setImageResource(R.drawable.type_map);
                } else {
                    map_sat_flag = true;
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    ((ImageView) view).setImageResource(R.drawable.type_sat);
                }
                break;


            case R.id.imageView_navigation:
                if (!navigationFlag) {
                    /**
                     * Enable Navigating
                     */
                    navigationFlag = true;
                    ((ImageView) findViewById(R.id.imageView_navigation)).setImageResource(R.drawable.navigation);
                    findViewById(R.id.imageView_tilt).setVisibility(View.VISIBLE);
                    findViewById(R.id.durition_layout).setVisibility(View.INVISIBLE);
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    // A top padding of 200 pixels moves the map's centre and controls down while
                    // navigating; turning navigation off sets it back to 0.
                    map.setPadding(0, 200, 0, 0);


                    // Registers the location listener; from now on each GPS fix moves the camera
                    // through tilt.
                    navigating();


                } else {

                    /**
                     * disable Navigating
                     */
                    navigationFlag = false;
                    // Resets tilt so the next navigation session starts flat and the tilt icon
                    // matches.
                    tiltFlag = 0;

                    ((ImageView) findViewById(R.id.imageView_navigation)).setImageResource(R.drawable.navigation_disabled);
                    findViewById(R.id.imageView_tilt).setVisibility(View.INVISIBLE);
                    ((ImageView) findViewById(R.id.imageView_tilt)).setImageResource(R.drawable.tilt_disabled);
                    findViewById(R.id.durition_layout).setVisibility(View.VISIBLE);
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                    map.setPadding(0, 0, 0, 0);
                    // Stops GPS fixes so the camera no longer follows the device.
                    gps.locationManager.removeUpdates(navigationListener);

                    // Returns the camera to the tracker's position at zoom 14, dropping tilt and
                    // bearing.
                    mapCamera(14);


                }


                break;
            case R.id.imageView_tilt:

                // Uses the tracker's stored position, not the last navigation fix, as the camera
                // target.
                LatLng latLng = new LatLng(gps.latitude, gps.longitude);


                // Cycles tiltFlag 0 to 1 to 2 and back to 0: the first two presses give 50 and
                // then 70 degrees, and the third returns to flat.
                if (tiltFlag < 2) {
                    tiltFlag++;

                    ((ImageView) findViewById(R.id.imageView_tilt)).setImageResource(R.drawable.tilt);


                    tilt(latLng, bearing);
                    // Calls navigating() again, which registers the same location listener anew.
                    navigating();
                } else {
                    tiltFlag = 0;
                    /**
                     * disable tilt camera
                     */
                    ((ImageView) findViewById(R.id.imageView_tilt)).setImageResource(R.drawable.tilt_disabled);
                    // Keeps the navigation padding when the tilt wraps back to 0.
                    map.setPadding(0, 200, 0, 0);

                    tilt(latLng, bearing);
                    navigating();

                }
                break;
            case R.id.share_map:
                // Hands this activity and the map to ShareMap to share the current map view.
                new ShareMap().ShareMapScreen(this, map);
                break;


        }
    }


}

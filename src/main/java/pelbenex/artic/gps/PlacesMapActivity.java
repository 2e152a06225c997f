/*
 * Shows places either near the device or saved on it, both as a list and as orange markers on a
 * Google map, with a circle drawn around the device's location. onCreate builds the navigation
 * drawer and the radius bar. It reads the starting location from GPSTracker and the place type
 * from the launching intent, and starts a GetPlaces task once the map is ready; each release of
 * the radius bar starts another task. Each GetPlaces task loads places off the UI thread, either
 * from the local database or from a Places search, while a one-second timer gives up after 20
 * seconds. On success the task fills the list adapter and calls plotMarkers. The shared fields
 * PlaceList, status, map and markerList carry the data from the task to the list and the map, and
 * tapping a list row finds its marker by exact coordinates and highlights it.
 */
package pelbenex.artic.gps;

import Database.PlacesBusinessManager;

import Marker.MarkerInfoWindowAdapter;

import Other.FormatHelper;

import Server.GooglePlaces;
import Server.Place;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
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
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;

import java.util.ArrayList;
import java.util.HashMap;

public class PlacesMapActivity extends FragmentActivity implements View.OnClickListener {

    private ArrayList<Place> PlaceList;
    private GoogleMap map;
    private LatLng myLocation;
    private ArrayAdapter adapter;
    private String type;
    private Runnable mCheckRunnable;
    private Handler handler = new Handler();
    /**
     * Search radius in metres. It starts at 2000 to match the bar's initial progress of 20,
     * because onProgressChanged stores progress times 100.
     */
    private double radius = 2000.0;
    // Progress Dialog
    private ProgressDialog dialog;
    /**
     * Outcome of the last load, written by doInBackground and read by onPostExecute; only "OK"
     * lets PlaceList reach the list and the map.
     */
    private String status = "";
    Boolean isInternetPresent = false;
    GooglePlaces googlePlaces;
    ConnectionDetector cd;
    AlertDialogManager alert = new AlertDialogManager();
    GPSTracker gps;
    MapController mc;
    GeoPoint geoPoint;
    /**
     * Static handle to the running activity, used by the timeout runnable to close the screen.
     */
    public static Activity activity;
    /**
     * The marker currently drawn in rose. The next list tap turns it back to orange before
     * highlighting another.
     */
    private static Marker Select_Marker;
    /**
     * Links each marker to its Place; the same map object is handed to MarkerInfoWindowAdapter, so
     * it sees every entry added later.
     */
    private HashMap<Marker, Place> mMarkersHashMap;
    private Circle circle;
    /**
     * Pairs each plotted position with its place reference so that refrence_Search can look up a
     * reference from coordinates.
     */
    private ArrayList<MarkerData> markerInfo;
    /**
     * Markers from the latest plotMarkers run, in PlaceList order; list taps search it to find the
     * marker for a row.
     */
    ArrayList<Marker> markerList;
    AddItemizedOverlay itemizedOverlay;
    //Navigation Drawer
    ListView lv;
    private NavDrawerListAdapter drawerAdapter;
    private TypedArray navMenuIcons;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawerlinear;
    private ListView mDrawerList;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private String[] navMenuTitles;
    private CharSequence mDrawerTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.map_places);

        activity = this;

        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerlinear = (LinearLayout) findViewById(R.id.drawer_linear);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        navDrawerItems = new ArrayList<NavDrawerItem>();
        // Titles and icons are paired by index, so both resource arrays need at least four
        // entries; getResourceId yields -1 when an icon slot holds no resource.
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
        // The typed array is released only after all four icon ids have been read, and it is not
        // touched again.
        navMenuIcons.recycle();
        drawerAdapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(drawerAdapter);

        // handle drawer item clicks
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener(this, mDrawerLayout));

        //Text View Radius
        TextView text_radius = (TextView) findViewById(R.id.text_radius);
        // The label shows the radius rounded to whole metres, with its digits converted by
        // FormatHelper.toPersianNumber.
        text_radius.setText(FormatHelper.toPersianNumber("شعاع " + Math.round(radius) + " متری"));

        // SeekBar Radius
        SeekBar radius_seekbar = (SeekBar) findViewById(R.id.seekBar_radius);
        // This runs before the listener is attached, so it does not fire onProgressChanged; radius
        // keeps its initial 2000, which matches progress 20.
        radius_seekbar.setProgress(20);
        radius_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Searching only on release avoids one request per step while dragging; the task
                // reads the radius that onProgressChanged stored last.
                new GetPlaces().execute(type);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 35 gives 3500 metres. The value feeds both the next search
                // and the circle drawn by plotMarkers.
                radius = progress * 100;
                ((TextView) findViewById(R.id.text_radius)).setText(FormatHelper.toPersianNumber("شعاع " + Math.round(radius) + " متری"));
            }
        });

        // check if Google Play Services is available
        int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

        // Without Play Services, all the location, map and list setup below is skipped, so no
        // search ever starts.
        if (available != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(available, this,
                    1);
        } else {
            //get current location
            gps = new GPSTracker(this);
            // The location is read once here. It is the centre for the search, the camera and the
            // circle, and nothing in this class updates it.
            myLocation = new LatLng(gps.latitude, gps.longitude);

            Intent intent = getIntent();
            String title = intent.getStringExtra("title");
            // type selects the data source in doInBackground: "saved" reads the local database,
            // and any other value is passed to the Places search.
            type = intent.getStringExtra("type");

            getActionBar().setTitle(title);

            //init ListView
            lv = (ListView) findViewById(R.id.list);//initialize the ListView

            //get mapfragment
            SupportMapFragment mapfragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

            //set map fragment can be callback for google map
            mapfragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    // map is assigned before GetPlaces runs because plotMarkers draws on it; a
                    // search started earlier from the radius bar would find map unset.
                    map = googleMap;

                    // Centres on the device at zoom level 12 with an animated move.
                    CameraPosition cameraPosition = CameraPosition.builder().target(myLocation).zoom(12).build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    // get places from google places api once the map can take their markers
                    new GetPlaces().execute(type);
                }
            });

            //create hashmap
            mMarkersHashMap = new HashMap<Marker, Place>();

            //on click listener for listview to lead back to map
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Any exception from resetting the previous highlight is printed, and the tap
                    // goes on to select the new marker.
                    if ( Select_Marker != null){
                        try {
                            // Orange is the unselected colour used in plotMarkers, and rose marks
                            // the selected marker.
                            Select_Marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    Place e = (Place) parent.getAdapter().getItem(position);

                    // Markers were created from the same place.lat and place.lng values, so exact
                    // double comparison finds them. If places share coordinates, all of them turn
                    // rose and Select_Marker ends on the last one.
                    for ( Marker marker : markerList) {
                        if ( marker.getPosition().latitude == e.lat && marker.getPosition().longitude == e.lng){
                            marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
                            marker.showInfoWindow();
                            Select_Marker = marker;
                            // Only the centre moves; the current zoom level is kept.
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(e.lat, e.lng), map.getCameraPosition().zoom));
                        }
                    }
                }
            });
        }
    }

    /**
     * Scans the list in order and returns the reference of the first entry whose coordinates match
     * exactly, or an empty string when none matches.
     */
    private String refrence_Search(ArrayList<MarkerData> list,LatLng latLng) {

        String refrence = "";
        for (MarkerData s : list) {
            if (s.get_location().latitude == latLng.latitude && s.get_location().longitude == latLng.longitude) {
                refrence = s.get_refrence();
                break;
            }
        }
        return refrence;
    }//end refrence

    private void plotMarkers() {

        // With an empty PlaceList, the markers and lookup tables from earlier stay as they were,
        // and only the circle is redrawn.
        if (PlaceList.size() > 0) {
            // clear removes every marker and the circle from the map, so the marker map, marker
            // list and info list are rebuilt from scratch to stay in step with it.
            map.clear();
            mMarkersHashMap.clear();
            markerList = new ArrayList<>();
            markerInfo = new ArrayList<>();

            for (final Place place : PlaceList) {
                LatLng latLng = new LatLng(place.lat, place.lng);
                //create markeroption
                MarkerOptions markerOption = new MarkerOptions().position(latLng);
                //set marker hue
                markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
                Marker currentMarker = map.addMarker(markerOption);
                //store it into markers list
                markerList.add(currentMarker);
                //store it into markers hash map
                mMarkersHashMap.put(currentMarker, place);

                // The same adapter type, built over the same hash map, is set on every iteration;
                // the last one set covers all markers.
                map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(mMarkersHashMap));
                markerInfo.add(new MarkerData(new LatLng(place.lat, place.lng),place.reference));
            }
        }

        // Drawn after map.clear(), which would take the circle off as well.
        if (circle != null) {
            // After map.clear the old circle is already off the map; removing it here covers the
            // path where clear was skipped.
            circle.remove();
        }
        // The circle shows the search area: the current radius in metres around myLocation.
        circle = map.addCircle(new CircleOptions()
                .center(myLocation)
                .strokeColor(Color.parseColor("#d0b7f0"))
                .strokeWidth(4)
                .radius(radius));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.map_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the action item toggles the drawer, which opens from the END
        // edge.
        if (item.getItemId() == android.R.id.home)
            finish();
        else if (item.getItemId() == R.id.action_item) {
            boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerlinear);
            if (!drawerOpen)
                mDrawerLayout.openDrawer(GravityCompat.END);
            else
                mDrawerLayout.closeDrawers();
        }
        // The superclass still sees every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }//end menu listener


    //inner class to get nearby places
    class GetPlaces extends AsyncTask<String, String, String> {
        /**
         * The counter and the flag belong to each task instance, so every search gets its own
         * 20-second window.
         */
        private int time = 0;//time counter
        /**
         * Set in onPostExecute. Once it is true, the timer stops reposting itself at its next
         * tick.
         */
        private Boolean res_Flag = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared dialog field is replaced on every run. Because the dialog is cancelable,
            // back dismisses it while the task keeps running.
            dialog = new ProgressDialog(PlacesMapActivity.this);
            dialog.setMessage("چند لحظه منتظر بمانید...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            dialog.show();

            res_Flag = false;
            // mCheckRunnable is a shared field, so the removeCallbacks call inside refers to
            // whichever task assigned it last.
            mCheckRunnable = new Runnable() {
                @Override
                public void run() {

                    // The runnable reposts itself every 1000 ms until this task's answer has come or
                    // it gives up, so time counts seconds since this task started. The check below
                    // fires at exactly 20.
                    time += 1;

                    // give up after 20 seconds without a response
                    if (time == 20 && !res_Flag) {
                        handler.removeCallbacks(mCheckRunnable);
                        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so
                        // this task's list and markers are never updated.
                        GetPlaces.this.cancel(true);
                        Toast.makeText(PlacesMapActivity.this, "کاربر گرامی اینترنت شما دچار مشکل شده است ، لطفا پس از رفع مشکل اینترنت ، دوباره برنامه را اجرا  کنید.", Toast.LENGTH_LONG).show();
                        // Closes the activity through the static handle.
                        activity.finish();
                    } else if (!res_Flag) {
                        // Reposts for one second later; once res_Flag is true, the chain simply
                        // ends without removeCallbacks.
                        handler.postDelayed(this, 1000);
                    }
                }
            };
            handler.post(mCheckRunnable);
        }

        @Override
        protected String doInBackground(String... args) {
            // A fresh client for each run. The search result's status is read afterwards from the
            // static GooglePlaces.status.
            googlePlaces = new GooglePlaces();

            try {

                // A type of "saved" reads places from the local database instead of the Places
                // search. The radius has no effect there, so its bar is hidden. If type is null,
                // the exception is caught below and status is cleared.
                if (type.equals("saved")) {

                    // views may only be changed on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the radius bar and collapses it to zero height with zero
                            // weight, so the list and map take its space.
                            LinearLayout radius_layout = (LinearLayout) findViewById(R.id.radius_layout);
                            radius_layout.setVisibility(View.INVISIBLE);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                            param.weight = 0;
                            radius_layout.setLayoutParams(param);
                        }
                    });

                    PlacesBusinessManager placesBusinessManager= new PlacesBusinessManager();
                    PlaceList = placesBusinessManager.GetPlaces();
                    // Saved places count as a success only when at least one exists.
                    if ( PlaceList.size() > 0 ) {
                        status = "OK";
                    }

                } else {
                    //get nearest places
                    PlaceList = googlePlaces.search(myLocation.latitude, myLocation.longitude,
                            radius, args[0]);
                    // status is whatever the search reported; only "OK" leads to plotting.
                    status = GooglePlaces.status;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed search shows the alert rather than the previous search's places.
                status = "";
            }
            // The result value is unused, because onPostExecute reads the shared fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The flag is set first so the timer stops even if dismissing the dialog throws.
            res_Flag = true;
            dialog.dismiss();

            // On "OK" the list is filled before the markers are drawn; any other status shows a
            // single alert and leaves the list and markers as they were.
            if (status.equals("OK")) {
                //create adapter
                adapter = new PlaceListAdapter(PlaceList);
                //set adapter
                lv.setAdapter(adapter);
                //draw markers
                plotMarkers();
            } else {
                alert.showAlertDialog(PlacesMapActivity.this, "مکان های نزدیک", "متاسفانه هیچ مکانی یافت نشد!.", false);
            }
        }
    }

    /**
     * Immutable pair of a marker position and its place reference, built by plotMarkers for each
     * place.
     */
    class MarkerData {
        private LatLng _latLng;
        private String _reference;

        public MarkerData(LatLng latLng, String reference) {
            _latLng = latLng;
            _reference = reference;
        }

        public LatLng get_location() {
            return _latLng;
        }

        public String get_refrence() {
            return _reference;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the support button is handled; it opens the support page in a browser through
        // ACTION_VIEW, and any other view id is ignored.
        switch (v.getId()) {
            case R.id.support_btn:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.support-site.example"));
                startActivity(browserIntent);
                break;
        }
    }
}

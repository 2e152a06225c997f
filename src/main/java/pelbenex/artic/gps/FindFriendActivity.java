/*
 * A click reads the address field and, when it isn't blank, runs FindAddress off the main thread.
 * FindAddress asks Google Places for the region of the current position, appends it to the typed
 * address and geocodes the result. Back on the main thread, a found place becomes a
 * RoutingActivity launch from the tracked position to that place. A null or nameless place gives a
 * toast instead.
 */
package pelbenex.artic.gps;

import Server.GooglePlaces;
import Server.Place;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.net.URLEncoder;

/**
 * Finds a typed address within the user's region and routes to it.
 */
public class FindFriendActivity extends Activity implements View.OnClickListener {
    /**
     * Created in onCreate so that location updates start before any search; latitude and longitude
     * stay 0 until a location arrives.
     */
    private GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_friend);
        gps = new GPSTracker(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes an address of only spaces count as empty.
        String address = ((EditText) findViewById(R.id.address_text)).getText().toString().trim();
        if (address.isEmpty()) {
            Toast.makeText(this, "آدرس را وارد کنید", Toast.LENGTH_SHORT).show();
            return;
        }
        new FindAddress().execute(address);
    }

    class FindAddress extends AsyncTask<String, Void, Place> {
        @Override
        protected Place doInBackground(String... args) {
            try {
                GooglePlaces googlePlaces = new GooglePlaces();
                // The region ("province,city") narrows the search to where the user is.
                String region = googlePlaces.get_region_locality(new LatLng(gps.latitude, gps.longitude));
                // The joined text is encoded once, so "Valiasr" with region "A,B" is sent as
                // address=Valiasr%2CA%2CB. An exception from either call yields null.
                return googlePlaces.getCustomAdress("address=" + URLEncoder.encode(args[0] + "," + region, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Place place) {
            // getCustomAdress gives an empty Place when nothing was found.
            if (place == null || place.name == null) {
                Toast.makeText(FindFriendActivity.this, "مکانی یافت نشد", Toast.LENGTH_SHORT).show();
                return;
            }
            // The extras ending in 1 describe the start and those ending in 2 the destination.
            Intent intent = new Intent(FindFriendActivity.this, RoutingActivity.class);
            // The position is read when the result arrives, not when the search began.
            intent.putExtra("latitude1", gps.latitude);
            intent.putExtra("longitude1", gps.longitude);
            intent.putExtra("title1", "موقعیت شما");
            intent.putExtra("latitude2", place.lat);
            intent.putExtra("longitude2", place.lng);
            intent.putExtra("title2", place.formatted_address);
            startActivity(intent);
        }
    }
}

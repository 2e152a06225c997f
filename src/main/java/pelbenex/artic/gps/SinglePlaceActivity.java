/*
 * onCreate reads reference, type and id from the intent and starts LoadPlace. On a background
 * thread, LoadPlace fills the place field, checks whether id is saved and fetches the first photo
 * if there is one. onPostExecute fills the views and enables the save and route buttons only after
 * a named place has loaded. The saved flag drives both the save button's label and whether a click
 * deletes or saves.
 */
package pelbenex.artic.gps;

import Database.PlacesBusinessManager;

import Server.GooglePlaces;
import Server.Place;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows one place, read from the database when its type is "saved" and from Google Places
 * otherwise; it saves or unsaves it and routes to it.
 */
public class SinglePlaceActivity extends Activity implements View.OnClickListener {
    private Place place;
    private String reference, type, id;
    /**
     * Written by LoadPlace in the background and read on the main thread after onPostExecute;
     * until then it is false.
     */
    private Boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_place);
        Intent intent = getIntent();
        reference = intent.getStringExtra("reference");
        type = intent.getStringExtra("type");
        id = intent.getStringExtra("id");
        new LoadPlace().execute();
    }

    class LoadPlace extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... args) {
            try {
                // Saved places come from the local database by reference, and all others from
                // Google Places by reference.
                if ("saved".equals(type)) {
                    place = new PlacesBusinessManager().GetPlace(reference);
                } else {
                    place = new GooglePlaces().getPlaceDetails(reference);
                }
                // Saved status is checked by the intent's id extra, whereas a delete below goes by
                // place.reference.
                saved = new PlacesBusinessManager().Saved(id);
                // Only the first photo reference is fetched; a place with none, or with a null
                // list, gets no picture.
                if (place != null && place.photo_reference != null && place.photo_reference.size() > 0) {
                    return new GooglePlaces().getPlacesPhotos(place.photo_reference.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An exception at any step leaves place as it was, possibly null, and returns no
            // photo; onPostExecute decides what to show.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap photo) {
            // Returns before the buttons are enabled below, so clicks aren't enabled here for a
            // missing place.
            if (place == null || place.name == null) {
                Toast.makeText(SinglePlaceActivity.this, "اطلاعات این مکان در دسترس نیست", Toast.LENGTH_LONG).show();
                return;
            }
            ((TextView) findViewById(R.id.place_name)).setText(place.name);
            // A missing or empty formatted address falls back to vicinity.
            boolean noAddress = place.formatted_address == null || place.formatted_address.isEmpty();
            ((TextView) findViewById(R.id.place_address)).setText(noAddress ? place.vicinity : place.formatted_address);
            ((TextView) findViewById(R.id.place_phone)).setText(place.formatted_phone_number);
            ((TextView) findViewById(R.id.place_url)).setText(place.url);
            ((RatingBar) findViewById(R.id.place_rating)).setRating(place.rating);
            // Without a photo the image view keeps what the layout gives it.
            if (photo != null) {
                ((ImageView) findViewById(R.id.place_photo)).setImageBitmap(photo);
            }
            findViewById(R.id.save_btn).setEnabled(true);
            findViewById(R.id.route_btn).setEnabled(true);
            showSaved();
        }
    }

    private void showSaved() {
        ((Button) findViewById(R.id.save_btn)).setText(saved ? "حذف از ذخیره شده ها" : "ذخیره");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // A saved place is removed by its reference; otherwise the whole place is stored.
                if (saved) {
                    new PlacesBusinessManager().DeletePlace(place.reference);
                } else {
                    new PlacesBusinessManager().SavePlace(place);
                }
                // The flag flips after the database call, so the label shows the new state.
                saved = !saved;
                showSaved();
                break;
            case R.id.route_btn:
                // A new tracker seeds itself from the last known location at once; with none, the
                // route starts at 0,0.
                GPSTracker gps = new GPSTracker(this);
                Intent intent = new Intent(this, RoutingActivity.class);
                intent.putExtra("latitude1", gps.latitude);
                intent.putExtra("longitude1", gps.longitude);
                intent.putExtra("title1", "موقعیت شما");
                intent.putExtra("latitude2", place.lat);
                intent.putExtra("longitude2", place.lng);
                intent.putExtra("title2", place.name);
                startActivity(intent);
                break;
        }
    }
}

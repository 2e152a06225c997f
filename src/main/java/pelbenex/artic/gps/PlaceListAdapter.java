/*
 * Renders Place rows, each showing a name, the distance from the device and a rating. getView
 * reuses recycled rows through a ViewHolder kept in the view tag, then Fill binds one place. Fill
 * measures the distance with Location.distanceBetween from a fresh GPSTracker, formats it in
 * Persian digits as metres or kilometres, and wires the icon to open SinglePlaceActivity through
 * the static PlacesMapActivity.activity.
 */
package pelbenex.artic.gps;

import Other.FormatHelper;

import Server.Place;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

public class PlaceListAdapter extends ArrayAdapter<Place> {

	public PlaceListAdapter(ArrayList<Place> data) {
		super(G.context, R.layout.adapter_placelist, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Get the data itemList for this position
		final Place item = getItem(position);
		// Check if an existing view is being reused, otherwise inflate the view
		ViewHolder viewHolder; // view lookup cache stored in tag
		// A view is inflated only when none is recycled; storing the holder as its tag lets later
		// reuse skip the findViewById lookups.
		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_placelist, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}


		viewHolder.Fill(this, item, position);


		return convertView;

	}

	private static class ViewHolder {
		TextView name_txt, adress_txt, faseleh_txt;
		RatingBar ratingBar;
		ImageView imButton;


		public ViewHolder(View layout) {

			name_txt = (TextView) layout.findViewById(R.id.name_txt);
			faseleh_txt = (TextView) layout.findViewById(R.id.faseleh_txt);
			imButton = (ImageView) layout.findViewById(R.id.iconView);
			ratingBar = (RatingBar) layout.findViewById(R.id.ratingBar);


		}

		private void Fill(final ArrayAdapter<Place> adapter, final Place item, final int position) {


			name_txt.setText(item.name);

			float[] result = new float[1];
			// A new tracker is created on every bind, and its latitude and longitude fields are
			// read directly as the start point.
			GPSTracker gps = new GPSTracker(G.context);
			Location.distanceBetween(gps.latitude, gps.longitude, item.lat, item.lng, result);

			String str = "<font color='#c5c5c5'>";
			// distanceBetween writes metres as a float into result[0]; it is rounded before the
			// 999 threshold is tested.
			long metres = Math.round(result[0]);
			// Example: 1234.5 m rounds to 1235, which is above 999. Its whole hundreds, 12, then
			// give "1.2" km, and 12345 m gives "12.3" km. Shorter distances show whole metres.
			if (metres > 999) {
				str += FormatHelper.toPersianNumber(String.valueOf(metres / 100 / 10.0)) + " کیلومتر";
			} else {
				str += FormatHelper.toPersianNumber(String.valueOf(metres)) + " متر";
			}
			str += "</font>";
			// Only the number and unit sit inside the grey font tag; the trailing phrase keeps the
			// default text colour.
			faseleh_txt.setText(Html.fromHtml(str + " با شما فاصله دارد"));
			ratingBar.setRating(item.rating);

			imButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("tag", "ref_click=" + item.id);
					// The intent and its launch both go through PlacesMapActivity.activity, so
					// that static field must be set while this list is shown.
					Intent i1 = new Intent(PlacesMapActivity.activity, SinglePlaceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("reference", item.reference);
					bundle.putString("type", item.type);
					bundle.putString("id", item.id);
					i1.putExtras(bundle);
					PlacesMapActivity.activity.startActivity(i1);
					// For a place of type "saved", the map screen is also finished after the
					// launch, so going back skips past it.
					if (item.type.equals("saved")) {
						PlacesMapActivity.activity.finish();
					}

				}
			});


		}
	}
}

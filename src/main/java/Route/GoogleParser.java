/*
 * Turns a Directions JSON body into a Route. The first route's overview polyline is decoded into
 * points, and the distance and duration texts of its first leg are kept as given. A missing key or
 * an empty routes or legs array raises JSONException, which parse turns into null.
 */
package Route;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the first route of a Directions answer; null when the answer holds no route.
 */
public class GoogleParser implements Parser {
    private String json;

    public GoogleParser(String json) {
        this.json = json;
    }

    @Override
    public Route parse() {
        try {
            JSONObject route = new JSONObject(json).getJSONArray("routes").getJSONObject(0);
            JSONObject leg = route.getJSONArray("legs").getJSONObject(0);
            return new Route(decodePolyline(route.getJSONObject("overview_polyline").getString("points")),
                    leg.getJSONObject("distance").getString("text"),
                    leg.getJSONObject("duration").getString("text"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Google's encoded polyline: each coordinate is a zig-zag encoded difference in 1e-5 degrees,
     * written in 5-bit chunks plus 63.
     */
    private ArrayList<LatLng> decodePolyline(String encoded) {
        ArrayList<LatLng> points = new ArrayList<>();
        // lat and lng are running totals across points, because each encoded pair is a difference
        // from the previous point.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, b;
                do {
                    // Each character minus 63 yields six bits: the low five carry data, and bit
                    // 0x20 says another chunk follows.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Undoes the zig-zag sign. For example, result 3 is odd, so it becomes ~(3 >> 1) =
                // -2, while result 4 becomes 2.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // The totals are in 1e-5 degrees, so 3850000 becomes 38.5.
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }
}

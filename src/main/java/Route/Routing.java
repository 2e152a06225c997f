/*
 * Builds the Directions request against Parent.HOST from both coordinates, the travel mode fixed
 * at construction and the Places key, so the host can be redirected without touching this class.
 */
package Route;

import Server.GooglePlaces;
import Server.Parent;

import com.google.android.gms.maps.model.LatLng;

public class Routing extends AbstractRouting {
    private TravelMode travelMode;

    public Routing(TravelMode travelMode) {
        this.travelMode = travelMode;
    }

    @Override
    protected String constructURL(LatLng start, LatLng end) {
        return Parent.HOST + "/maps/api/directions/json?origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude
                + "&sensor=true&mode=" + travelMode.value + "&key=" + GooglePlaces.API_KEY;
    }
}

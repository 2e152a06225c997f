/*
 * Subclasses supply only the request URL; execute must receive the start and end points in that
 * order, and listeners must be registered before execute, because onPreExecute walks the list on
 * the main thread. The background step downloads the body through Parent and parses it with
 * GoogleParser. Any exception there becomes a null Route, which onPostExecute reports to each
 * listener as failure. A parsed route goes out as a polyline of its points together with the Route
 * itself.
 */
package Route;

import Server.Parent;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * Asks the Directions service for a route between two points off the main thread and tells the
 * registered listeners: onRoutingStart first, then success with the route's points, or failure.
 */
public abstract class AbstractRouting extends AsyncTask<LatLng, Void, Route> {
    protected ArrayList<RoutingListener> listeners = new ArrayList<>();

    public enum TravelMode {
        /**
         * value is the text Routing puts into the mode parameter of the request.
         */
        DRIVING("driving"), WALKING("walking");

        protected String value;

        TravelMode(String value) {
            this.value = value;
        }
    }

    public void registerListener(RoutingListener listener) {
        listeners.add(listener);
    }

    protected abstract String constructURL(LatLng start, LatLng end);

    @Override
    protected void onPreExecute() {
        for (RoutingListener listener : listeners) {
            listener.onRoutingStart();
        }
    }

    @Override
    protected Route doInBackground(LatLng... points) {
        try {
            // points[0] is the origin and points[1] the destination. With fewer than two points
            // the index error is caught below and ends as a failure instead of a crash.
            return new GoogleParser(new Parent().actionUrl(constructURL(points[0], points[1]))).parse();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Route route) {
        for (RoutingListener listener : listeners) {
            // The null check runs once per listener, so every listener gets the same outcome.
            if (route == null) {
                listener.onRoutingFailure();
            } else {
                listener.onRoutingSuccess(new PolylineOptions().addAll(route.getPoints()), route);
            }
        }
    }
}

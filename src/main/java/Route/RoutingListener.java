/*
 * Callbacks for a routing request's start, its failure, or its success with polyline options and
 * the route.
 */
package Route;

import com.google.android.gms.maps.model.PolylineOptions;

public interface RoutingListener {
    public void onRoutingFailure();

    public void onRoutingStart();

    public void onRoutingSuccess(PolylineOptions polylineOptions, Route route);
}

package Route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One route: its points and the distance and duration texts the Directions service gives.
 */
public class Route {
    private List<LatLng> points;
    private String distanceText;
    private String durationText;

    public Route(List<LatLng> points, String distanceText, String durationText) {
        this.points = points;
        this.distanceText = distanceText;
        this.durationText = durationText;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public String getDurationText() {
        return durationText;
    }
}

/*
 * Supplies the info window contents for map markers, showing the name of the Place that the given
 * map pairs with each marker.
 */
package Marker;

import Server.Place;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

import pelbenex.artic.gps.G;
import pelbenex.artic.gps.R;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private HashMap<Marker, Place> _mMarkersHashMap;

    public MarkerInfoWindowAdapter(HashMap<Marker, Place> _mMarkersHashMap) {
        this._mMarkersHashMap = _mMarkersHashMap;
    }

    public View getInfoWindow(Marker marker) {
        // Returning null keeps the default window frame, so Maps calls getInfoContents for the
        // inside.
        return null;
    }

    public View getInfoContents(Marker marker) {
        View v = G.inflater.inflate(R.layout.infowindow_layout, null);
        ((TextView) v.findViewById(R.id.marker_label)).setText(this._mMarkersHashMap.get(marker).name);
        return v;
    }
}

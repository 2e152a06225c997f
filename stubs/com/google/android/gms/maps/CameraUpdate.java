// Stand-in for Google Maps Android API v2 CameraUpdate: a camera move, applied at once by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;

    /** Either a whole position, or a target and zoom that keep the current tilt and bearing. */
    CameraUpdate(CameraPosition position, LatLng target, float zoom) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return CameraPosition.builder().target(target).zoom(zoom)
                .tilt(current.tilt).bearing(current.bearing).build();
    }
}

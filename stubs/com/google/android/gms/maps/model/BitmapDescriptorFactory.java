// Stand-in for Google Maps Android API v2 BitmapDescriptorFactory: makes hue-only marker icons.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}

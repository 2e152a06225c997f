// Stand-in for Google Maps Android API v2 BitmapDescriptor: remembers the marker hue instead of an image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}

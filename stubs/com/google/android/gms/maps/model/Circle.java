// Stand-in for Google Maps Android API v2 Circle: a circle on the map that can take itself off.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> onMap;
    private final LatLng center;
    private final double radius;

    /** Made by GoogleMap.addCircle; onMap is that map's list of circles. */
    public Circle(List<Circle> onMap, CircleOptions options) {
        this.onMap = onMap;
        this.center = options.getCenter();
        this.radius = options.getRadius();
    }

    public void remove() {
        onMap.remove(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}

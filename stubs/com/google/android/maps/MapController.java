// Stand-in for the old Google Maps API v1 MapController: empty, the app only declares a field of this type.
package com.google.android.maps;

public class MapController {
}

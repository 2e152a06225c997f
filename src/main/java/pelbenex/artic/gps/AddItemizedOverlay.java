package pelbenex.artic.gps;

/**
 * An overlay of the old Google Maps API; PlacesMapActivity only declares a field of this type.
 */
public class AddItemizedOverlay {
}

/*
 * Holds the C2D_MESSAGE permission string as a constant under Manifest.permission.
 */
package pelbenex.artic.gps;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.placefinder.permission.C2D_MESSAGE";
    }
}

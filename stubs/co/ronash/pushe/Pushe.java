// Stand-in for the Pushe push service: registers with no server and does nothing visible.
package co.ronash.pushe;

import android.content.Context;

public class Pushe {
    public static void initialize(Context context, boolean showDialog) {
    }
}

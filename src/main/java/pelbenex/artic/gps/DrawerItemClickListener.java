/*
 * Maps a tapped drawer row to the screen it opens, starts that screen from the owning activity,
 * and then closes the drawer so it isn't left open when the user comes back.
 */
package pelbenex.artic.gps;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;

/**
 * The drawer's items, in the order of nav_drawer_items: home, saved places, find address, nearby.
 */
public class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    private Activity activity;
    private DrawerLayout drawerLayout;

    public DrawerItemClickListener(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Only the position decides. Any position past 2 falls to the default and opens the nearby
        // screen, so new rows need a new case here.
        switch (position) {
            case 0:
                intent = new Intent(activity, MainActivity.class);
                break;
            case 1:
                intent = new Intent(activity, PlacesMapActivity.class);
                // The title extra labels the opened screen, and type "saved" selects the stored
                // places instead of a search.
                intent.putExtra("title", "مکان های ذخیره شده");
                intent.putExtra("type", "saved");
                break;
            case 2:
                intent = new Intent(activity, FindFriendActivity.class);
                break;
            default:
                intent = new Intent(activity, NearlyActivity.class);
                break;
        }
        activity.startActivity(intent);
        // The drawer closes after startActivity, so it also closes when the same screen is opened
        // again.
        drawerLayout.closeDrawers();
    }
}

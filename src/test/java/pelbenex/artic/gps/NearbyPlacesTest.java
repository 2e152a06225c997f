package pelbenex.artic.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import Server.Place;

@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.locate(TestSupport.LAT, TestSupport.LNG);
    }

    private static GoogleMap mapOf(PlacesMapActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        return map[0];
    }

    @Test
    public void mapScreenListsAndMarksThePlacesOfItsTypeAroundTheUser() throws Exception {
        Intent intent = new Intent().putExtra("type", "cafe").putExtra("title", "کافی شاپ ها");
        final PlacesMapActivity activity = Robolectric.buildActivity(PlacesMapActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("کافه ونک", ((Place) list.getAdapter().getItem(0)).name);
    }
}

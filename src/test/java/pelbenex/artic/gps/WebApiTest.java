/*
 * Checks GooglePlaces end to end against MapsApiServer, which setUp starts before each test. It
 * covers nearby search, place details with a photo download, address lookup from a region string,
 * and the empty and not-found answers. Each call's outcome is also read from the static
 * GooglePlaces.status, so every assertion on it must come right after the call it belongs to.
 */
package pelbenex.artic.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import Server.GooglePlaces;
import Server.Place;

@RunWith(RobolectricTestRunner.class)
public class WebApiTest {
    private GooglePlaces places;

    @Before
    public void setUp() {
        TestSupport.startServer();
        places = new GooglePlaces();
    }

    /**
     * A 500 m radius with type food must give exactly two places, in this order. The first one's
     * type is cafe, so type holds the place's own type, not the search term.
     */
    @Test
    public void searchGivesTypedPlacesWithinRadiusNearestFirst() throws Exception {
        List<Place> found = places.search(TestSupport.LAT, TestSupport.LNG, 500, "food");
        assertEquals("OK", GooglePlaces.status);
        assertEquals(2, found.size());
        assertEquals("کافه ونک", found.get(0).name);
        assertEquals("cafe", found.get(0).type);
        assertEquals(4.3f, found.get(0).rating, 0);
        assertEquals("نانوایی بربری ونک", found.get(1).name);
    }

    /**
     * The address is expected as two parts joined by a comma with no space. The first photo
     * reference downloads as an 800×650 bitmap, and its pixel at (10,10) must equal #228B22.
     */
    @Test
    public void detailsBuildAddressAndListPhotosThatComeAtMost800x650() throws Exception {
        Place park = places.getPlaceDetails("CnRvAAAApark01Ref");
        assertEquals("OK", GooglePlaces.status);
        assertEquals("پارک ساعی", park.name);
        assertEquals("تهران,خیابان ولیعصر", park.formatted_address);
        assertEquals(Arrays.asList("CmRaAAAApark01Photo1", "CmRaAAAApark01Photo2"), park.photo_reference);
        Bitmap photo = places.getPlacesPhotos(park.photo_reference.get(0));
        assertEquals(800, photo.getWidth());
        assertEquals(650, photo.getHeight());
        assertEquals(Color.parseColor("#228B22"), photo.getPixel(10, 10));
    }

    @Test
    public void addressWithStreetAndRegionFindsThePlace() throws Exception {
        // get_region_locality returns province and city joined by a comma. The next line appends
        // that string after the street text and URL-encodes the whole as the address query.
        String region = places.get_region_locality(new LatLng(TestSupport.LAT, TestSupport.LNG));
        assertEquals("استان تهران,تهران", region);
        Place bank = places.getCustomAdress("address=" + URLEncoder.encode("ملاصدرا شیراز," + region, "UTF-8"));
        assertEquals("OK", GooglePlaces.status);
        assertEquals("ChIJTehranbank02Q", bank.id);
        assertEquals("تهران,شیراز,خیابان ملاصدرا", bank.formatted_address);
    }

    @Test
    public void nothingFoundAndUnknownReferenceComeBackAsCallersExpect() throws Exception {
        // A search with nothing found gives an empty list rather than null, with status
        // ZERO_RESULTS. An address with no match still returns a Place, but its name is null. An
        // unknown details reference throws, and status already reads NOT_FOUND when it does.
        assertTrue(places.search(TestSupport.LAT, TestSupport.LNG, 1000, "library").isEmpty());
        assertEquals("ZERO_RESULTS", GooglePlaces.status);
        assertNull(places.getCustomAdress("address=" + URLEncoder.encode("ناکجا", "UTF-8")).name);
        assertEquals("ZERO_RESULTS", GooglePlaces.status);
        try {
            places.getPlaceDetails("CnRvAAAAunknownRef");
            fail();
        } catch (Exception expected) {
            assertEquals("NOT_FOUND", GooglePlaces.status);
        }
    }
}

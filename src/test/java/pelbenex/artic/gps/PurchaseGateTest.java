/*
 * Walks the upgrade gate: a category tap on the category screen goes to KH, whose buy button is
 * awaited until enabled. A purchase the store does not report leaves the pro-v preference at 0 and
 * still sends categories to KH. After IabHelper.markPaidForTest the same button finishes KH with a
 * toast, and the category then opens its map with its type.
 */
package pelbenex.artic.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import util.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class PurchaseGateTest {
    // A paid mark lasts for the whole run, so the unpaid and the paid purchase share this one test.
    @Test
    public void onlyAPurchaseTheStoreReportsOpensTheCategories() throws Exception {
        NearlyActivity nearly = Robolectric.buildActivity(NearlyActivity.class).setup().get();
        nearly.findViewById(R.id.cafeshop).performClick();
        KH kh = TestSupport.next(nearly, KH.class);
        Button buy = kh.findViewById(R.id.btn_kharid);
        TestSupport.waitUntil(buy::isEnabled);
        assertEquals(" ارتقا به نسخه کامل ", buy.getText().toString());
        assertEquals(View.GONE, kh.findViewById(R.id.progressBar).getVisibility());

        // Counts the store's answers, which KH's own listener handles.
        int[] answers = {0};
        IabHelper.OnIabPurchaseFinishedListener app = kh.mPurchaseFinishedListener;
        kh.mPurchaseFinishedListener = (result, purchase) -> {
            app.onIabPurchaseFinished(result, purchase);
            answers[0]++;
        };
        buy.performClick();
        // Waiting on the count is needed because an unpaid answer leaves every visible state as it
        // was, so there is nothing else to wait for.
        TestSupport.waitUntil(() -> answers[0] == 1);
        assertFalse(kh.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The pro-v value in the save preferences stays 0 after the unpaid answer.
        assertEquals(0, nearly.getSharedPreferences("save", 0).getInt("pro-v", 0));
        nearly.findViewById(R.id.bank).performClick();
        assertEquals(KH.class.getName(), shadowOf(nearly).getNextStartedActivity().getComponent().getClassName());

        IabHelper.markPaidForTest(G.skuBazaar);
        buy.performClick();
        // The paid answer is confirmed by KH finishing, then by its toast and the unlocked
        // category.
        TestSupport.waitUntil(kh::isFinishing);
        assertEquals("ارتقا به نسخه کامل انجام شد", ShadowToast.getTextOfLatestToast());
        nearly.findViewById(R.id.bank).performClick();
        Intent map = shadowOf(nearly).getNextStartedActivity();
        assertEquals(PlacesMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("bank", map.getStringExtra("type"));
    }
}

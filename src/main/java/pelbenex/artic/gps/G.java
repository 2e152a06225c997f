package pelbenex.artic.gps;

import Database.AppDatabase;

import Other.HelperIO;

import android.view.LayoutInflater;

/**
 * The application: AppDatabase sets the shared context, and G adds what the screens read. The
 * keys are placeholders to be replaced with the store's own before a release.
 */
public class G extends AppDatabase {
    public static LayoutInflater inflater;
    // 1 is Bazaar, 2 is Myket.
    public static int market = 1;
    public static String skuBazaar = "YOUR_BAZAAR_SKU";
    public static String rsaBazaar = "YOUR_BAZAAR_RSA_KEY";
    public static String skuMyket = "YOUR_MYKET_SKU";
    public static String rsaMyket = "YOUR_MYKET_RSA_KEY";
    public static String BazaarDeveloperID = "YOUR_BAZAAR_DEVELOPER_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        HelperIO.copy_Database(context, getDatabasePath("customDB.sqlite").getParent());
    }
}

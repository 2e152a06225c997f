/*
 * Runs a purchase screen for a single premium SKU through IabHelper. onCreate picks the SKU and
 * public key for the market chosen by G.market, disables the buy button and starts helper setup.
 * When setup finishes, the setup callback queries owned items, and the inventory listener enables
 * the button and hides the progress bar. A click launches the purchase flow with RC_REQUEST, and
 * onActivityResult passes the result back into the helper, which calls mPurchaseFinishedListener.
 * A successful premium purchase is stored through savep before the screen closes, and onDestroy
 * disposes the helper and sets it to null.
 */
package pelbenex.artic.gps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

public class KH extends Activity {
    TextView txtbuypro;
    int which_tuts;
    int which_season;
    boolean season = false;
    boolean intenthappen = false;
    Button btn_kharid;
    /**
     * Empty until onCreate fills it from G.market; for any G.market other than 1 or 2, both this
     * and rsa stay empty.
     */
    String SKU_PREMIUM = "";
    String rsa = "";
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    boolean mIsPremium = false;

    IabHelper mHelper;
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    /**
     * Request code passed to launchPurchaseFlow; handleActivityResult in onActivityResult uses it
     * to recognise the purchase result.
     */
    static final int RC_REQUEST = 1372;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_app);
        if (G.market == 1) {
            SKU_PREMIUM = G.skuBazaar;
            rsa = G.rsaBazaar;
        } else if (G.market == 2) {
            SKU_PREMIUM = G.skuMyket;
            rsa = G.rsaMyket;
        }
        Intent intent = getIntent();
        season = intent.getBooleanExtra("season", false);
        // Missing extras fall back to defaults: season is false, and w and s are 1.
        which_tuts = intent.getIntExtra("w", 1);
        which_season = intent.getIntExtra("s", 1);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btn_kharid = (Button) findViewById(R.id.btn_kharid);
        txtbuypro = (TextView) findViewById(R.id.txtbuypro);
        // The button stays disabled until the inventory callback runs, so a purchase cannot be
        // launched before setup has reported back.
        btn_kharid.setEnabled(false);
        btn_kharid.setText(" در حال اتصال ");
        txtbuypro.setText("برای دسترسی به تمام بخش ها باید برنامه را به نسخه کامل ارتقا دهید");

        btn_kharid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Any exception thrown while launching the flow is caught and shown as a short
                    // toast instead of propagating.
                    mHelper.launchPurchaseFlow(KH.this, SKU_PREMIUM, RC_REQUEST,
                            mPurchaseFinishedListener, "payload-string");
                } catch (Exception e) {
                    Toast.makeText(KH.this, "مشکلی پیش امد بعدا امتحان کنید", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Create the helper, passing it our context and the public key to
        // verify signatures with
        mHelper = new IabHelper(this, rsa);


        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                        // The button is enabled and the progress bar hidden whether or not the
                        // query failed; the success branch repeats these steps and then records
                        // whether SKU_PREMIUM is owned.
                        btn_kharid.setEnabled(true);
                        btn_kharid.setText(" ارتقا به نسخه کامل ");
                        progressBar.setVisibility(View.GONE);

                        if (result.isFailure()) {

                        } else {
                            btn_kharid.setEnabled(true);
                            btn_kharid.setText(" ارتقا به نسخه کامل ");
                            progressBar.setVisibility(View.GONE);
                            mIsPremium = inventory.hasPurchase(SKU_PREMIUM);
                            if (mIsPremium) {

                            }

                        }
                    }

                };


            }
        });
        th.start();

        // Callback for when a purchase is finished
        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // A failed result does nothing, and only a purchase whose SKU equals SKU_PREMIUM
                // unlocks the app.
                if (result.isFailure()) {
                } else if (purchase.getSku().equals(SKU_PREMIUM)) {
                    // give user access to premium content and update the UI
                    Toast.makeText(getApplicationContext(), "ارتقا به نسخه کامل انجام شد", Toast.LENGTH_SHORT).show();
                    // The unlock is persisted before the screen closes, so any code that reads
                    // pro-v from "save" afterwards sees 1.
                    savep(KH.this);
                    onBackPressed();


                }
            }
        };


        // Setup is asynchronous; its callback queries the inventory whether or not setup succeeded
        // and hands the result to mGotInventoryListener.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.

                }
                // Query the inventory of owned items, whether or not setup succeeded.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

    }

    /**
     * Writes pro-v = 1 to the private preferences file "save" (mode 0); apply() commits in memory
     * at once and writes to disk in the background. It is static, so any Context can call it.
     */
    public static void savep(Context c) {
        SharedPreferences shar = c.getSharedPreferences("save", 0);
        SharedPreferences.Editor edit = shar.edit();
        edit.putInt("pro-v", 1);
        edit.apply();
    }

    public void onBackPressed() {
        onDestroy();
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // handleActivityResult returns true when it consumed the result of the purchase request;
        // otherwise the base handler runs.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void onDestroy() {
        super.onDestroy();
        // The null check matters because onBackPressed calls onDestroy directly and the system
        // calls it again, and by then mHelper is already null.
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to onBackPressed, and the event is still passed on to super.onKeyDown
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}

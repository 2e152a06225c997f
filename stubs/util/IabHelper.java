// Stand-in for the Bazaar/Myket in-app billing helper: answers unpaid unless a test has marked the SKU paid.
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    static final int OK = 0;
    static final int FAILED = 1;
    private static final Set<String> PAID = new HashSet<String>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    // Test hook only: later inventories and purchase flows treat this SKU as paid.
    public static void markPaidForTest(String sku) {
        synchronized (PAID) {
            PAID.add(sku);
        }
    }

    static boolean isPaid(String sku) {
        synchronized (PAID) {
            return PAID.contains(sku);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // After dispose this returns silently and needs no finished setup. The usual IabHelper
        // throws IllegalStateException in both cases.
        if (disposed || listener == null) return;
        deliver(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        if (disposed || listener == null) return;
        deliver(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(OK, "Inventory refresh successful."), new Inventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        if (disposed || listener == null) return;
        deliver(new Runnable() {
            public void run() {
                if (isPaid(sku)) {
                    listener.onIabPurchaseFinished(new IabResult(OK, "Success"), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(FAILED, "No store available (stand-in)."), null);
                }
            }
        });
    }

    /**
     * Always false here, so no result is consumed. The real helper handles the result for the
     * purchase request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    // A short background thread (like binding the store service), then the callback on the main thread.
    private void deliver(final Runnable callback) {
        new Thread(new Runnable() {
            public void run() {
                main.post(new Runnable() {
                    public void run() {
                        if (!disposed) callback.run();
                    }
                });
            }
        }).start();
    }
}

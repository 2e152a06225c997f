/*
 * Home screen that initialises the Adad and Pushe libraries, requests location, network, internet
 * and audio permissions when any is missing, and uses toasts to warn when internet or location is
 * unavailable. onClick dispatches the screen's buttons. The saved-places button opens
 * PlacesMapActivity straight away. Every other button first re-checks connectivity through
 * ConnectionDetector and location through GPSTracker, and if either is missing it shows an alert
 * dialog and stops. The rating and more-apps buttons open the market app selected by G.market (1
 * or 2), with a toast when that app is not installed or no market is set.
 */
package pelbenex.artic.gps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import ir.adad.client.Adad;

public class MainActivity extends Activity implements View.OnClickListener {
    ConnectionDetector cd;
    GPSTracker gps;
    AlertDialogManager alert = new AlertDialogManager();

    /**
     * One request code is shared by the initial request and the re-requests made from the
     * rationale dialog, so all results reach the same switch case.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Adad.initialize(getApplicationContext());

        Pushe.initialize(this, true);

        setContentView(R.layout.activity_main);

        // The permission request is asynchronous; the connectivity and GPS checks below run at
        // once, without waiting for the user's answer.
        if (!checkPermission()) {
            requestPermission();
        }
        cd = new ConnectionDetector(G.context);
        gps = new GPSTracker(this);
        if (!cd.isConnectingToInternet()) {

            Toast.makeText(this, "لطفا برای کار با نرم افزار اینترنت  تلفن خود را فعال کنید.", Toast.LENGTH_LONG).show();
        } else if (!gps.canGetLocation()) {

            Toast.makeText(this, "لطفا برای کار با نرم افزار GPS  تلفن خود را فعال کنید.", Toast.LENGTH_LONG).show();
        }

    }


    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_NETWORK_STATE);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.INTERNET);
        int result4 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.RECORD_AUDIO);

        // True only when all five permissions are granted; a single missing one makes onCreate
        // request the whole set again.
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED && result4 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The answer arrives in onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.INTERNET, android.Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Android delivers empty arrays when the request was interrupted, and that case
                // does nothing.
                if (grantResults.length > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        for (String permission : permissions) {

                            // This is true for a permission the user denied without choosing not
                            // to be asked again. The first such permission gets a dialog whose OK
                            // button re-requests only that permission. The break then ends the
                            // loop, so at most one dialog appears per result.
                            if (shouldShowRequestPermissionRationale(permission)) {
                                showMessageOKCancel("You need to allow access to both the permissions",

                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{permission},

                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                break;


                            }
                        }
                    }
                }
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * title and type are packed as string extras for PlacesMapActivity; for example, the saved
     * button passes type "saved". If startActivity throws, a toast appears and permissions are
     * requested again when any is still missing.
     */
    private void go_to_map(String type, String title) {

        try {
            Intent intent = new Intent(G.context, PlacesMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("type", type);
            intent.putExtras(bundle);
            startActivity(intent);

        } catch (Exception e) {

            Toast.makeText(this, "دسترسی های برنامه را فعال کنید", Toast.LENGTH_SHORT).show();
            if (!checkPermission()) {
                requestPermission();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The saved-places button is handled first and returns early, so it bypasses the internet
        // and GPS checks below.
        switch (v.getId()) {
            case R.id.saved:
                go_to_map("saved", "مکان های ذخیره شده");
                return;

            default:
                break;
        }
        // A new ConnectionDetector and GPSTracker are built on each click, so the checks reflect
        // the current state; here GPSTracker gets G.context, while onCreate passes the activity.
        cd = new ConnectionDetector(G.context);
        gps = new GPSTracker(G.context);
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            // Ask user to connect to Internet
            alert.showAlertDialog(this, "وضعیت اینترنت", "لطفا برای کار با نرم افزار اینترنت  تلفن خود را فعال کنید.", false);
            return;
        } else if (!gps.canGetLocation()) {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            alert.showAlertDialog(this, "وضعیت GPS", "لطفا برای کار با نرم افزار GPS  تلفن خود را فعال کنید.", false);
            return;
        }
        // Reached only when both internet and location are available.
        switch (v.getId()) {

            case R.id.CustomAddress:
                try {
                    Intent a = new Intent(this, FindFriendActivity.class);
                    startActivity(a);
                } catch (Exception e) {
                    Toast.makeText(this, "دسترسی های برنامه را فعال کنید", Toast.LENGTH_SHORT).show();
                    if (!checkPermission()) {
                        requestPermission();
                    }
                }
                break;
            // Unlike the other cases, this startActivity has no try/catch, so a failure here is
            // not turned into a toast.
            case R.id.nearly:

                Intent a = new Intent(this, NearlyActivity.class);
                startActivity(a);

                break;
            case R.id.rating:

                // Market 1 opens the app's details page with ACTION_EDIT. Market 2 opens the
                // comment page with the intent pinned to its package. If the app is missing,
                // startActivity throws, and the exception is caught and shown as a toast.
                if (G.market == 1) {
                    try {
                        Uri uri = Uri.parse("bazaar://details?id=com.example.placefinder");
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_EDIT, uri);
                        startActivity(myAppLinkToMarket);
                    } catch (Exception e) {
                        Toast.makeText(this, "بازار را نصب نکرده اید", Toast.LENGTH_SHORT).show();

                    }
                } else if (G.market == 2) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("myket://comment?id=com.example.placefinder"));
                        i.setPackage("ir.mservices.market");
                        startActivity(i);
                    } catch (Exception e) {
                        Toast.makeText(this, "مایکت را نصب نکرده اید", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(this, "مارکت وجود ندارد", Toast.LENGTH_SHORT).show();

                }

                break;
            case R.id.support:

                moreAppGo();


                break;


            default:
                break;
        }

    }

    /**
     * Opens the developer's app list in the market chosen by G.market. Market 1 builds a
     * collection URI from G.BazaarDeveloperID, and market 2 uses a web URL restricted to its
     * package. setPackage makes startActivity throw when that app is absent, and a toast reports
     * it.
     */
    private void moreAppGo() {

        if (G.market == 1) {

            try {
                Intent bazaar = new Intent(Intent.ACTION_VIEW);
                bazaar.setData(Uri.parse("bazaar://collection?slug=by_author&aid=" + G.BazaarDeveloperID));
                bazaar.setPackage("com.farsitel.bazaar");
                startActivity(bazaar);
            } catch (Exception e) {
                Toast.makeText(this, "بازار را نصب نکرده اید", Toast.LENGTH_SHORT).show();
            }
        } else if (G.market == 2) {

            try {
                Intent myket = new Intent(Intent.ACTION_VIEW);
                myket.setData(Uri.parse("http://myket.ir/DeveloperApps.aspx?Packagename=com.example.placefinder"));
                myket.setPackage("ir.mservices.market");
                startActivity(myket);
            } catch (Exception e) {
                Toast.makeText(this, "مایکت را نصب نکرده اید", Toast.LENGTH_SHORT).show();

            }

        } else {

            Toast.makeText(this, "مارکت وجود ندارد", Toast.LENGTH_SHORT).show();

        }

    }
}

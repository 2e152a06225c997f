/*
 * Shows a screen of place-category buttons next to an end-side navigation drawer, and opens a map
 * for the chosen category. onCreate builds the drawer list from two parallel resource arrays, and
 * onOptionsItemSelected either closes the screen or toggles that drawer. onClick dispatches by
 * view id: each category case asks Chekpro whether a positive "pro-v" value is stored, and then
 * either calls go_to_map, which starts PlacesMapActivity with a type key and a title, or starts KH
 * instead. The support button opens a dialog that builds a mail intent from two text fields.
 */
package pelbenex.artic.gps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class NearlyActivity extends Activity implements View.OnClickListener {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private LinearLayout mDrawerlinear;
	private CharSequence mDrawerTitle;
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter drawerAdapter;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearly_main_layout);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Titles and icons are read by the same index, so both arrays must list entries in the
		// same order and hold at least four items; an index with no icon resource gives -1 from
		// getResourceId.
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerlinear = (LinearLayout) findViewById(R.id.drawer_linear);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		navDrawerItems = new ArrayList<NavDrawerItem>();
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
		// Recycling comes only after all four resource ids have been copied out, because a
		// TypedArray must not be read after recycle.
		navMenuIcons.recycle();
		drawerAdapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
		mDrawerList.setAdapter(drawerAdapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener(this, mDrawerLayout));
	}

	/**
	 * The bundle carries the place-type key under "type" and the display text under "title"; the
	 * intent is built from G.context rather than from this activity.
	 */
	private void go_to_map(String type, String title) {
		Intent i = new Intent(G.context, PlacesMapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("type", type);
		i.putExtras(bundle);
		startActivity(i);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate arrives as android.R.id.home and just finishes this
		// screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.action_item) {
			// The action item toggles the drawer: when closed it opens from the end edge, when
			// open every drawer is closed.
			boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerlinear);
			if (!drawerOpen) {
				mDrawerLayout.openDrawer(Gravity.END);
			} else {
				mDrawerLayout.closeDrawers();
			}
		}
		// Super runs for every item, including those already handled above, and its result is what
		// gets returned.
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Ids that match no case fall through the switch and do nothing.
		switch (id) {
			case R.id.support_btn:
				LayoutInflater inflater = this.getLayoutInflater();
				// The layout is inflated with no parent because the dialog supplies its own
				// container through setView.
				View v = inflater.inflate(R.layout.support_layout, null);
				// Both fields are final so the button listener can read their text when pressed,
				// not when the dialog is built.
				final EditText suppor_title = (EditText) v.findViewById(R.id.suppor_title);
				final EditText suppor_text = (EditText) v.findViewById(R.id.suppor_text);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(v).setPositiveButton("ارسال", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("message/rfc822");
						i.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@mail.example" });
						i.putExtra(Intent.EXTRA_SUBJECT, suppor_title.getText().toString());
						// The body gets a dashed separator and the device API level appended, so
						// text "hi" on API 19 ends with a blank line, dashes and "SDK Version:19".
						i.putExtra(Intent.EXTRA_TEXT, suppor_text.getText().toString()
								+ "\n\n------------------------------------\nSDK Version:"
								+ Build.VERSION.SDK_INT);

						// If no installed app can take the chooser, the exception is caught and
						// only its stack trace printed, so the tap does not crash the screen.
						try {
							startActivity(Intent.createChooser(i, "Send mail..."));
						} catch (ActivityNotFoundException ex) {
							ex.printStackTrace();
						}

					}
				}).setNegativeButton("بی خیال", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Cancelling closes the dialog without sending anything.
						dialog.cancel();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				break;

			// Every category case follows one pattern: the first go_to_map argument is the
			// place-type key, the second the shown title, and without pro status KH opens and no
			// map is shown.
			case R.id.masqu:
				if (Chekpro()) {
					go_to_map("mosque", "مساجد");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.cafeshop:
				if (Chekpro()) {
					go_to_map("cafe", "کافی شاپ ها");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.resturant:
				if (Chekpro()) {
					go_to_map("restaurant", "رستوران ها");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.tacketaxi:
				if (Chekpro()) {
					go_to_map("taxi_stand", "ایستگاه تاکسی");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.metro:
				if (Chekpro()) {
					go_to_map("train_station", "ایستگاه مترو");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.stadum:
				if (Chekpro()) {
					go_to_map("stadium", "استادیوم ها");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;

			case R.id.bookstore:
				if (Chekpro()) {
					go_to_map("book_store", "کتاب فروشی ها");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.library:
				if (Chekpro()) {
					go_to_map("library", "کتابخانه ها");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.univercity:
				if (Chekpro()) {
					go_to_map("university", "دانشگاه ها");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.parking:
				if (Chekpro()) {
					go_to_map("parking", "پارکینگ ها");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.park:
				if (Chekpro()) {
					go_to_map("park", "پارک ها");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.school:
				if (Chekpro()) {
					go_to_map("school", "مدارس");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;

			case R.id.bank:
				if (Chekpro()) {
					go_to_map("bank", "بانک ها");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.doctor:
				if (Chekpro()) {
					go_to_map("doctor", "مطب و کلینیک ها");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.hospital:
				if (Chekpro()) {
					go_to_map("hospital", "بیمارستان ها");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.gas_station:
				if (Chekpro()) {
					go_to_map("gas_station", "پمپ گاز");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.bus_station:
				if (Chekpro()) {
					go_to_map("bus_station", "ایستگاه اتوبوس");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
			case R.id.bakery:
				if (Chekpro()) {
					go_to_map("bakery", "نانوایی");
				} else {
					startActivity(new Intent(this, KH.class));
				}
				break;
		}

	}

	/**
	 * Reads "pro-v" from the "save" preferences in mode 0 (MODE_PRIVATE); a missing key defaults
	 * to 0, so only a stored value of 1 or more counts. It is read again on each click, so a value
	 * saved elsewhere takes effect on the next tap.
	 */
	public boolean Chekpro() {
		SharedPreferences preferences = getSharedPreferences("save", 0);
		int vip = preferences.getInt("pro-v", 0);
		return vip > 0;

	}

}

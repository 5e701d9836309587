/*
 * Shows a searchable list of flight deals and promotional banners for one country chosen in
 * settings, with a banner ad, privacy and update prompts, and share, rate and feedback helpers.
 * onCreate reads the selected country and feature flags from preferences, wires one adapter to
 * combinedFeedItems, and shows any pending dialogs. onStart starts the Fetching AsyncTask, which
 * gathers feed entries off the main thread from HTML pages, JSON endpoints and a cached sponsor
 * feed. Its onPostExecute passes them to parseJsonFeed, which merges deals per destination and
 * refreshes the adapter. One preferences file and one editor are shared by the dialogs, Fetching
 * and checkUpdateAvailable, including a timestamp that both the sponsor cache and the version
 * check read and write.
 */
package com.dorvinex.listviewfeed;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.dorvinex.listviewfeed.adapter.FeedListAdapter;
import com.dorvinex.listviewfeed.data.FeedItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity {
	/**
	 * Loaded from countryUrlArray in onCreate. The "tab_1_country" preference is a 1-based index
	 * into this array and into countryName, and "0" means no country has been chosen.
	 */
	String[] URLS;
	String[] countryName;
	/**
	 * Display name of the chosen country. It is handed to Fetching and used to build deal titles
	 * such as "<name> To <city>".
	 */
	String countryName1;
	public static String MY_PREFS_NAME = "MyPrefsFile_mas";
	private SharedPreferences prefs;
	/**
	 * Stays null until a country is chosen. Null makes onStart show the select-country dialog,
	 * skips the fetch, leaves the toolbar suffix empty and makes visitSite do nothing. Its first
	 * two characters serve as the lower-cased site country code.
	 */
	String url1 = null;
	// Log tag
	private static final String TAG = "MainActivity";
	private Handler handler;
	private Runnable runnable;
	private ListView listView;
	private FeedListAdapter listAdapter;
	/**
	 * Every parsed item whose name has at least two characters, in feed order. It is rebuilt on
	 * each parse.
	 */
	private List<FeedItem> feedItems;
	/**
	 * One item per destination, after parseJsonFeed has merged the prices of all items sharing
	 * that destination. Items without a destination pass through unchanged.
	 */
	private List<FeedItem> filterFeedItems;
	/**
	 * The list the adapter was constructed with. parseJsonFeed clears and refills this same
	 * instance, so it must never be replaced by a new list.
	 */
	private List<FeedItem> combinedFeedItems;
	private SharedPreferences.Editor editor;
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListner;

	private MaxAdView adView;
	private int maxInterstitialAd = 1;
	private int countInterstitialAd = 0;
	private int InterstitialAdLoadRetry = 0;

	private int countClick = 0;

	/**
	 * Set only after a non-empty feed has been parsed. It stops onStart from fetching again when
	 * the activity is merely restarted. A recreate builds a new instance, so the flag starts false
	 * and the feed is fetched again.
	 */
	boolean isTab1Loaded = false;
	/**
	 * The defaults here are overwritten in onCreate from the "LoadSale" and "LoadHighlight"
	 * preferences before any fetch reads them.
	 */
	boolean loadSale = false;
	boolean loadHighlight = true;
	/**
	 * A Jsoup CSS selector. loadHighlight and loadMoreHighlight read the srcset attribute of the
	 * element it matches to get each banner image.
	 */
	String mas_highlightImgFormat = "a picture source";
	Fetching fetching;
	SwipeRefreshLayout swipe1;
	String mas_updatedVersionCode = "7";
	private boolean showPolicy = false;
	/**
	 * Epoch seconds, stored as a string, of the last sponsor-feed download or version check. It is
	 * read once in onCreate and not refreshed when those methods write the preference again.
	 */
	private String lastCheckTimestamp;
	private String lastestVersion;
	/**
	 * Compared against the difference of two epoch-second values: 12 × 3600 = 43200. Both
	 * loadSponsorHighlight and checkUpdateAvailable use it.
	 */
	private final long cacheExpiration = 43200;  // in seconds, default to 12 hours
	/**
	 * Persisted under "noThanks". While true, onCreate never shows the update prompt, until the
	 * installed version equals the stored latest version.
	 */
	private boolean noThanks = false;
	/**
	 * A string counter of launches that still skip the update prompt after "Later" was chosen.
	 * Values below 1 let the prompt show.
	 */
	private String laterCount;
	/**
	 * Set once a version entry has been found. After that, checkUpdateAvailable skips its network
	 * request for the rest of this instance even when the cache window has expired.
	 */
	private boolean updateCheck = false;
	/**
	 * Set by the preference listener and consumed in onResume, which clears it and recreates the
	 * activity so onCreate re-reads the changed settings.
	 */
	private boolean showSettingChanged  = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Preferences are read before super.onCreate. They do not need the window, and url1 has to
		// be known before initLayout sets the toolbar title.
		this.prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		this.preferenceListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
				// Only these keys flag a reload. The comparison ignores case, so "LoadSale" and
				// "loadSale" both match, and other keys such as the update counters do not trigger
				// a recreate.
				if (key.equalsIgnoreCase("tab_1_country") || key.equalsIgnoreCase("loadSale") || key.equalsIgnoreCase("loadHighlight")) {
					showSettingChanged = true;
				}
			}
		};
		this.prefs.registerOnSharedPreferenceChangeListener(preferenceListner);

		URLS = getResources().getStringArray(R.array.countryUrlArray);
		// The country preference is stored as a string holding a decimal index, not as an int.
		countryName = getResources().getStringArray(R.array.countryNameArray);String tab1Country = prefs.getString("tab_1_country", "0");
		this.loadSale = prefs.getBoolean("LoadSale", true);this.loadHighlight = prefs.getBoolean("LoadHighlight", true);this.showPolicy = prefs.getBoolean("showPolicy", true);
		this.lastCheckTimestamp = prefs.getString("lastCheckTimestamp", null);
		this.lastestVersion = prefs.getString("lastestVersion", "0");
		this.noThanks = prefs.getBoolean("noThanks", false);
		this.laterCount = prefs.getString("laterCount", "0");

		if (!tab1Country.equalsIgnoreCase("0")) {
			// The stored value must parse as an integer from 1 up to the array length. For
			// example, "3" selects URLS[2] and countryName[2].
			url1 = URLS[Integer.parseInt(tab1Country) -1];
			countryName1 = countryName[Integer.parseInt(tab1Country)  -1];
		}

		// This one editor is reused by the dialog handlers, Fetching and checkUpdateAvailable,
		// which queue their writes through it.
		this.editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();

		// setContentView has to come after super.onCreate, and findViewById after setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		listView = findViewById(R.id.list);feedItems = new ArrayList<FeedItem>();
		filterFeedItems = new ArrayList<FeedItem>();combinedFeedItems = new ArrayList<FeedItem>();
		// combinedFeedItems is empty at this point. The list fills only after Fetching completes.
		listAdapter = new FeedListAdapter(this, combinedFeedItems);
		// initLayout builds the toolbar title from url1, so it must run after url1 has been set
		// from preferences.
		listView.setAdapter(listAdapter);		initLayout();

		// The dialog cannot be cancelled, and the flag is cleared only when OK is pressed, so it
		// appears on every launch until the user accepts it.
		if (showPolicy) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.dialog_privacy_policy)
					.setCancelable(false)
					.setPositiveButton(R.string.dialog_privacy_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							editor.putBoolean("showPolicy",false);
							editor.commit();
							dialog.dismiss();
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();

		}

		// lastestVersion is written by checkUpdateAvailable during an earlier fetch. Its default
		// "0" means no version is known, and the prompt below is skipped.
		int currentVersionCode = getVersion();
		int latestVersionCode = Integer.parseInt(lastestVersion);
		// Compare updating version
		if (latestVersionCode != 0 && currentVersionCode < latestVersionCode && !noThanks) {
			// Choosing "Later" sets the counter to 5, and each later launch takes the else branch
			// and counts down. Launches two to six go 5→4→3→2→1→0, and the prompt returns on the
			// seventh.
			if (Integer.parseInt(laterCount) < 1) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setTitle(R.string.dialog_app_update_title);
				builder1.setMessage(R.string.dialog_app_update_message).setCancelable(false).setNeutralButton(R.string.exit_dialog_no_thanks, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						noThanks = true;
						editor.putBoolean("noThanks", noThanks);
						editor.apply();
						dialog.dismiss();
					}

				}).setPositiveButton(R.string.exit_dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						rateThisApp(MainActivity.this);
					}

				}).setNegativeButton(R.string.exit_dialog_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						laterCount = "5";
						editor.putString("laterCount", laterCount);
						editor.apply();
						dialog.dismiss();
					}
				});
				AlertDialog alertDialog = builder1.create();
				alertDialog.show();
			} else {
				int cnt = Integer.parseInt(laterCount);
				if (cnt > 0) {
					--cnt;
					laterCount = cnt + "";
					editor.putString("laterCount", cnt + "");
					editor.apply();
				}
			}
		} else if (currentVersionCode == latestVersionCode) {
			editor.putBoolean("noThanks", false);
			editor.putString("laterCount", "0");
			editor.apply();
		}

		//===================Max Ads =================================================
		AppLovinSdk.getInstance(this).setMediationProvider("max");
		// Consent is set to false before the SDK is initialized, so the first ad request already
		// carries it.
		AppLovinPrivacySettings.setHasUserConsent(false, this);

		adView = findViewById(R.id.banner_ad_view);

		// The banner is shown only after an ad loads and is hidden on load failure. The other
		// callbacks are left empty.
		adView.setListener(new MaxAdViewAdListener() {
			@Override
			public void onAdExpanded(final MaxAd ad) {
			}

			@Override
			public void onAdCollapsed(final MaxAd ad) {

			}

			@Override
			public void onAdLoaded(final MaxAd ad) {
				adView.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAdDisplayed(final MaxAd ad) {
			}

			@Override
			public void onAdHidden(final MaxAd ad) {
			}

			@Override
			public void onAdClicked(final MaxAd ad) {

			}

			@Override
			public void onAdLoadFailed(final String adUnitId, final MaxError error) {
				adView.setVisibility(View.GONE);
			}

			@Override
			public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

			}
		});

		// SDK initialization
		AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener()
		{
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
			{
				// AppLovin SDK is initialized, start loading ads
				adView.loadAd();
				adView.startAutoRefresh();
			}
		} );
	}

	@Override
	protected void onStart() {
		super.onStart();

		// With no country chosen there is nothing to fetch. OK opens SettingsActivity, and the
		// preference listener then causes a recreate in onResume that reads the new choice.
		if (url1 == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.please_select_country)
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
							startActivity(intent);
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}


		// Runs on every onStart until a fetch succeeds, because isTab1Loaded stays false after an
		// empty result.
		if (!this.isTab1Loaded && (url1 != null)) {
			fetching = new Fetching();
			// The code must appear in the comma-separated list, otherwise "hq" is used. For
			// example, "my" is kept and "fr" becomes "hq". The test is a substring match on that
			// string.
			String countryCode = url1.trim().substring(0,2).toLowerCase();
			if (!("us,au,cn,hq,hk,in,id,jp,kr,my,nz,ph,sg,tw,th,uk,vn").contains(countryCode))
				countryCode = "hq";
			// The deals page is named from the whole lower-cased url1, while the country path uses
			// only the two-letter code.
			fetching.url = "https://www.malaysiaairlines.com/" + countryCode + "/en/deals." + url1.toLowerCase() + ".html";
			fetching.highlightUrl = "https://www.malaysiaairlines.com/" + countryCode + "/en.html";
			fetching.subUrl = "https://www.malaysiaairlines.com";
			fetching.countryName = countryName1;
			// Fetching compares this full value against each deal's fromCountry.src and checks it
			// for "XXX", not the two-letter code.
			fetching.countryCode = url1;
			fetching.jsonUrl = "https://www.malaysiaairlines.com/content/mas-admin/fpDeals/getDeals/en.json";
			// execute runs doInBackground on a worker thread and then onPostExecute on the main
			// thread, which is the only place the list views are touched.
			fetching.execute();}
	}

	@Override
	public void onPause() {
		// Auto-refresh is stopped here and restarted in onResume, so the banner does not refresh
		// while the activity is hidden.
		adView.stopAutoRefresh();
		super.onPause();
	}

	@Override
	public void onResume() {
		adView.startAutoRefresh();
		super.onResume();

		// The flag is cleared before recreate. Otherwise the new instance could loop, because the
		// listener field would be set again only by a new preference change.
		if (showSettingChanged) {
			showSettingChanged = false;
			recreate();
		}
	}

	@Override
	public void onDestroy() {
		// cancel(true) interrupts the worker. After a cancel, AsyncTask calls onCancelled instead
		// of onPostExecute, so the destroyed activity's views are not updated.
		if (fetching != null) {
			listView.invalidate();
			fetching.cancel(true);
			fetching = null;
		}

		// The ad views are released before super.onDestroy.
		adView.destroy();
		listAdapter.destroyAds();

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_exit) {
			this.onBackPressed();
		} else if (id == R.id.action_rate) {
			rateThisApp(MainActivity.this);
		} else if (id == R.id.action_share) {
			this.shareThisApp(MainActivity.this);
		} else if (id == R.id.action_home) {
			// The URL passed here is ignored. visitSite builds its own link from url1 and does
			// nothing while no country is chosen.
			this.visitSite(null, "https://www.airasia.com/");
		}  else if (id == R.id.action_refresh2) {
			// recreate builds a new instance, which resets isTab1Loaded and fetches the whole feed
			// again.
			this.recreate();
		} else if (id == R.id.action_more_apps) {
			this.moreApps(MainActivity.this);
		} else if (id == R.id.action_settings) {
			Intent intent = new Intent(MainActivity.this, SettingsActivity.class);

			startActivity(intent);
		}

		// The search item returns true so its expandable SearchView is handled by the menu, while
		// every other item also goes to the superclass.
		if (id == R.id.action_search) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly. Only the Yes button finishes it, and the
		// dialog cannot be dismissed any other way.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setNeutralButton(R.string.action_rate, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				rateThisApp(MainActivity.this);
			}
		});
		builder.setMessage(R.string.exit_dialog_message)
				.setCancelable(false)
				.setPositiveButton(R.string.exit_dialog_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				})
				.setNegativeButton(R.string.exit_dialog_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The title is the app name without "MY ", followed by characters 4 to 6 of url1, or by its
	 * first two characters when those three read "xxx". For example, "ab12xxx" gives "… - ab" and
	 * "ab12cde" gives "… - cde". A non-null url1 must be at least seven characters long.
	 */
	public void initLayout() {String strCountryName = "";if (url1 != null) {strCountryName = url1.trim().substring(4,7);if (strCountryName.equalsIgnoreCase("xxx"))strCountryName = url1.trim().substring(0,2);}Toolbar toolbar = findViewById(R.id.toolbar_actionbar);toolbar.setTitle(getString(R.string.app_name).replaceAll("MY ","") + " - " + strCountryName);setSupportActionBar(toolbar);}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);

		// The search action view is the SearchView declared for this item in menu_main.
		MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) searchMenuItem.getActionView();
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Each keystroke filters the adapter with the trimmed text, so an empty or
				// all-space query passes "" to filter.
				listAdapter.filter(newText.trim());
				listView.invalidate();
				return true;
			}
		});

		return true;
	}

	/**
	 * FLAG_UPDATE_CURRENT with request code 0 makes every call target the same broadcast, so
	 * scheduling replaces the earlier alarm and cancel=true removes it.
	 */
	private void scheduleNotification(Notification notification, int delay, boolean cancel) {

		Intent notificationIntent = new Intent(this, NotificationPublisher.class);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		if (!cancel) {
			// repeat daily at 10:30
			Calendar calendar = Calendar.getInstance();
			Calendar current_time = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 10);
			calendar.set(Calendar.MINUTE, 30);
			calendar.set(Calendar.SECOND, 0);

			// If 10:30 has already passed today, the first alarm moves to tomorrow. For example,
			// called at 11:00 it first fires at 10:30 the next day, then every INTERVAL_DAY.
			if (calendar.before(current_time)) {
				calendar.add(Calendar.DATE,1);
			}
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		} else {
			// Both the PendingIntent and the alarm are cancelled, so the alarm stops and the
			// intent object can no longer be sent.
			pendingIntent.cancel();
			alarmManager.cancel(pendingIntent);
		}
	}

	/**
	 * The TaskStackBuilder adds MainActivity's declared parent stack, so tapping opens the
	 * activity with normal back navigation. FLAG_ONE_SHOT lets the tap intent be used once.
	 */
	private Notification getNotification(String content) {
		Intent myIntent = new Intent(this, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(myIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,	PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle("Scheduled Notification");
		builder.setContentText(content);
		builder.setSmallIcon(R.drawable.ic_mas_icon);
		builder.setContentIntent(resultPendingIntent);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());

		return builder.build();
	}



	/**
	 * Parsing json reponse and passing the data to feed view list adapter
	 * */
	private void parseJsonFeed(JSONObject response) {
		try {
			JSONArray feedArray = response.getJSONArray("feed");

			// All three lists are cleared together so a second parse replaces the feed instead of
			// appending to it.
			feedItems.clear();filterFeedItems.clear();combinedFeedItems.clear();
			for (int i = 0; i < feedArray.length(); i++) {
				JSONObject feedObj = (JSONObject) feedArray.get(i);
				FeedItem item = new FeedItem();
				// getInt and getString throw JSONException when "id" or "name" is missing. The
				// outer catch ends the whole parse, so later items are lost and the adapter is not
				// notified. Names shorter than two characters are skipped.
				item.setId(feedObj.getInt("id"));if ((feedObj.getString("name") != null) && (feedObj.getString("name").length() >= 2)) {
				item.setName(feedObj.getString("name"));

				// Image might be null sometimes
				String image = feedObj.isNull("image") ? null : feedObj.getString("image");
				item.setImge(image);item.setStatus(feedObj.isNull("status") ? null : feedObj.getString("status"));
				item.setProfilePic(feedObj.isNull("profilePic") ? null : feedObj.getString("profilePic"));
				item.setTimeStamp(feedObj.isNull("timeStamp") ? null : feedObj.getString("timeStamp"));
				item.setUrl(feedObj.isNull("url") ? null : feedObj.getString("url"));
				item.setTerms(feedObj.isNull("terms") ? null : feedObj.getString("terms"));
				item.setCurrency(feedObj.isNull("currency") ? null : feedObj.getString("currency"));
				item.setDestination(feedObj.isNull("destination") ? null : feedObj.getString("destination"));
				item.setBusinessReturn(feedObj.isNull("businessReturn") ? null : feedObj.getString("businessReturn"));
				item.setBusinessOneWay(feedObj.isNull("businessOneWay") ? null : feedObj.getString("businessOneWay"));
				item.setEconomyReturn(feedObj.isNull("economyReturn") ? null : feedObj.getString("economyReturn"));
				item.setEconomyOneWay(feedObj.isNull("economyOneWay") ? null : feedObj.getString("economyOneWay"));

				feedItems.add(item);}
			}

			// merge deals per destination and append the lowest price to the status
			List<FeedItem> tempFeedItems = new ArrayList<FeedItem>();tempFeedItems.addAll(feedItems);
			String destinationList = "";
			for (int i = 0; i < feedItems.size(); i++) {
				FeedItem dupItem = feedItems.get(i);
				// destinationList joins the destinations already merged, each as "_name_". A
				// destination counts as seen when "_name_" occurs in that string, so only the first
				// item per destination reaches filterFeedItems. Items with a null
				// destination are never skipped.
				if (dupItem.getDestination() != null && destinationList.contains("_" + dupItem.getDestination() + "_")) continue;
				// 99999999 is the "no price seen" value. The inner scan covers every item with the
				// same destination, ignoring case, including dupItem itself. For each non-null
				// price field it copies the value onto dupItem, so a later item overwrites an
				// earlier one, and it keeps the smallest of all four fields.
				int lowPrice = 99999999;for (int j = 0; j < tempFeedItems.size(); j++) {FeedItem otherItem = tempFeedItems.get(j);
					if (otherItem.getDestination() != null && dupItem.getDestination() != null && dupItem.getDestination().equalsIgnoreCase(otherItem.getDestination())) {
						// The marker is appended once per match, so a destination with three deals
						// adds "_X_" three times. The contains test above still only needs one
						// copy.
						destinationList = destinationList + "_" + dupItem.getDestination() + "_";
						if (otherItem.getBusinessReturn() != null) {
							dupItem.setBusinessReturn(otherItem.getBusinessReturn());if (Integer.parseInt(otherItem.getBusinessReturn()) < lowPrice)
								lowPrice = Integer.parseInt(otherItem.getBusinessReturn());}
						if (otherItem.getBusinessOneWay() != null) {
							dupItem.setBusinessOneWay(otherItem.getBusinessOneWay());if (Integer.parseInt(otherItem.getBusinessOneWay()) < lowPrice)
								lowPrice = Integer.parseInt(otherItem.getBusinessOneWay());}
						if (otherItem.getEconomyReturn() != null) {
							dupItem.setEconomyReturn(otherItem.getEconomyReturn());if (Integer.parseInt(otherItem.getEconomyReturn()) < lowPrice)
								lowPrice = Integer.parseInt(otherItem.getEconomyReturn());}
						if (otherItem.getEconomyOneWay() != null) {
							// Example: A (economyReturn "500") and B (businessOneWay "1200") share
							// a destination. A gains businessOneWay "1200", lowPrice is 500, and
							// A's status ends " 500</font></b>.", which closes the tags left open
							// by loadFeed's status. B is skipped later. Highlights have no
							// destination, so they keep their status.
							dupItem.setEconomyOneWay(otherItem.getEconomyOneWay());if (Integer.parseInt(otherItem.getEconomyOneWay()) < lowPrice)
								lowPrice = Integer.parseInt(otherItem.getEconomyOneWay());}}} if (lowPrice != 99999999) dupItem.setStatus(dupItem.getStatus() + " " + lowPrice + "</font></b>."); filterFeedItems.add(dupItem);
			}
			// After each add, the item is added again when the size is 5 or a multiple of 15.
			// Sizes go 1..5 then 6, and 7..15 then 16, so the 5th and 14th items, and every later
			// one that reaches a multiple of 15, appear twice.
			for (int k = 0; k < filterFeedItems.size(); k++) {
				combinedFeedItems.add(filterFeedItems.get(k));
				if ((combinedFeedItems.size() == 5) || (combinedFeedItems.size() % 15 == 0))
					combinedFeedItems.add(filterFeedItems.get(k));
			}
			// The adapter gets a separate copy through setArraylist, while combinedFeedItems stays
			// the list it was built with. Both hold the same items.
			ArrayList<FeedItem> arraylist = new ArrayList<FeedItem>();arraylist.addAll(combinedFeedItems);listAdapter.setArraylist(arraylist);listAdapter.notifyDataSetChanged();

		} catch (JSONException e) {}}

	/**
	 * Returns false when there is no active network, and true while that network is connected or
	 * still connecting.
	 */
	public static boolean isConnectingToInternet(Context context) {ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);NetworkInfo activeNetwork = cm.getActiveNetworkInfo();if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {return true;} else {return false;}}

	/**
	 * The shared text ends with the app's store link, built from the package name, so it always
	 * points to this app.
	 */
	public void shareThisApp(Context con) {Intent i = new Intent(android.content.Intent.ACTION_SEND);i.setType("text/plain");i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);i.putExtra(android.content.Intent.EXTRA_SUBJECT, con.getString(R.string.app_name));String shareBody = "Find out more airlines promo deals with this app: " + con.getString(R.string.app_name) + "\n";i.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + con.getPackageName() + "\n");con.startActivity(Intent.createChooser(i, con.getString(R.string.button_share)));}
	public void rateThisApp(Context con) {Intent i = new Intent(Intent.ACTION_VIEW);i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + con.getPackageName()));con.startActivity(i);}
	/**
	 * The market: scheme needs a store app. Without one, ActivityNotFoundException falls back to
	 * the web listing for the same developer id.
	 */
	public void moreApps(Context con) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);i.setData(Uri.parse("market://search?q=pub:" + "exampledev"));startActivity(i);}catch (ActivityNotFoundException anfe) {
			Intent i = new Intent(Intent.ACTION_VIEW);i.setData(Uri.parse("http://play.google.com/store/apps/developer?id=" + "exampledev"));startActivity(i);}
	}
	/**
	 * Any failure, such as no email app, is swallowed, so nothing happens. The body lists the OS
	 * version, app version, brand, model and manufacturer.
	 */
	public static void openFeedback(Context con) {Intent i = new Intent(android.content.Intent.ACTION_SEND);i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});i.putExtra(android.content.Intent.EXTRA_CC, "");try {String appVersion = con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName;String model = "\n\n----------------------------------\n Device OS: Android \n Device OS version: " + Build.VERSION.RELEASE + "\n App Version: " + appVersion + "\n Device Brand: " + Build.BRAND + "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER;i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback for Your Android App: " + con.getString(R.string.app_name));i.putExtra(android.content.Intent.EXTRA_TEXT, model);i.setType("message/rfc822");con.startActivity(Intent.createChooser(i, "Choose an email client :"));} catch (Exception e) {}}

	/**
	 * The tag set on the tapped view holds the code. A view with no tag shows a message instead of
	 * copying.
	 */
	public void copyCode(View view) {if (view.getTag() != null) {ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);ClipData clip = ClipData.newPlainText("", view.getTag().toString());clipboard.setPrimaryClip(clip);Toast.makeText(getApplicationContext(), view.getTag().toString() + " copied.", Toast.LENGTH_SHORT).show();} else {Toast.makeText(getApplicationContext(), "No code available.", Toast.LENGTH_SHORT).show();}}
	/**
	 * Unlike copyCode, this needs the view to carry a non-null tag.
	 */
	public void shareCode(View view) {Intent sendIntent = new Intent();sendIntent.setAction(Intent.ACTION_SEND);sendIntent.putExtra(Intent.EXTRA_TEXT, view.getTag().toString());sendIntent.setType("text/plain");startActivity(Intent.createChooser(sendIntent, "Share"));}
	/**
	 * Launches a fixed installed package. When there is no launch intent for it, a message is
	 * shown and its store page opens instead.
	 */
	public void openApp(View view) {Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.shopee.my");if (LaunchIntent != null) {startActivity(LaunchIntent);} else {Toast.makeText(getApplicationContext(), "Shopee app not install.", Toast.LENGTH_LONG).show();Intent intentPlaystore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.shopee.my"));startActivity(intentPlaystore);}}

	/**
	 * Uses notification id 1, so a repeated call replaces the earlier notification instead of
	 * stacking another.
	 */
	public void sendNotification(View view) {Intent myIntent = new Intent(this, MainActivity.class);TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);stackBuilder.addParentStack(MainActivity.class);stackBuilder.addNextIntent(myIntent);PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);NotificationCompat.Builder b = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_mas_icon).setContentTitle("My notification").setContentText("Hello World!").setContentIntent(resultPendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setWhen(System.currentTimeMillis());NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);notificationManager.notify(1, b.build());}

	public void visitSite(View view,String myurl) {
		// url1 must be set and longer than one character, because the country code comes from its
		// first two characters. The country code is checked against the same list as in onStart.
		if (this.url1 != null && this.url1.length() > 1) {
			String countryCode = this.url1.trim().substring(0,2).toLowerCase();

			if (!("us,au,cn,hq,hk,in,id,jp,kr,my,nz,ph,sg,tw,th,uk,vn").contains(countryCode))
				countryCode = "hq";
			myurl = "https://www.malaysiaairlines.com/" + countryCode + "/en.html";

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myurl.trim()));

			browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(browserIntent);
		}
	}

	/**
	 * Sets the mute state of the music stream through AudioManager. _muteSound below sets it back
	 * to muted.
	 */
	private void _unmuteSound(Context con) {AudioManager audioManager = (AudioManager)con.getSystemService(Context.AUDIO_SERVICE);audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);}
	private void _muteSound(Context con) {AudioManager audioManager = (AudioManager)con.getSystemService(Context.AUDIO_SERVICE);audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);}
	/**
	 * Only the preference is written. loadSale in this instance keeps its value until onCreate
	 * reads the preference again.
	 */
	public void disableLoadSale() {editor.putBoolean("LoadSale",false);editor.apply();}

	private class Fetching extends AsyncTask<Void, Void, Void> {

		/**
		 * Set by onStart before execute. feedObj stays empty unless at least one entry is found,
		 * and loadedDeals becomes true only when the JSON deal parser adds a deal for this
		 * country.
		 */
		JSONObject feedObj = new JSONObject();String url;String jsonUrl;String highlightUrl;boolean loadedDeals = false;String subUrl;String countryCode;String countryName;
		@Override
		protected void onPreExecute() { super.onPreExecute();}
		@Override
		protected Void doInBackground(Void... nothing) {
			// When offline the task returns at once, leaving feedObj empty, so onPostExecute shows
			// the no-internet message.
			if (!isConnectingToInternet(MainActivity.this)) {
				return null;
			}
			try {
				// Each loader appends to the same JSONArray and returns it, so order gives hero
				// banners, holiday banners and loadEnrichHighlight entries first, then sponsor
				// banners. With highlights off, the sponsor loader still runs on a new empty
				// array, so feedProperties is never null below.
				JSONArray feedProperties = null;JSONArray feedArray = new JSONArray();if (MainActivity.this.loadHighlight) {feedArray = loadHighlight2(feedArray,null);feedArray = loadMoreHighlight2(feedArray,null);feedArray = loadEnrichHighlight(feedArray,null);}feedProperties= loadSponsorHighlight(feedArray,null);

				if (MainActivity.this.loadSale) { // fetch Sale flight deals
					// A case-sensitive check. A country value containing "XXX" skips the deals
					// request, and only highlights and sponsors are shown.
					if (!countryCode.contains("XXX")) {
						try {
							// Failures of the deals request are swallowed so the highlights
							// already collected are still published.
							String jsonStr = new HttpHandler().makeServiceCall(jsonUrl);feedProperties = loadFeed(feedProperties, jsonStr, null);
						} catch (Exception e) {
						}
					}
				}
				// "feed" is added only when something was found, which lets onPostExecute tell an
				// empty result from a real one.
				if (feedProperties.length() > 0)
					feedObj.put("feed", feedProperties);
				// The return value is ignored. The effect is the version stored in preferences,
				// which onCreate compares on a later launch.
				checkUpdateAvailable();
			} catch (Exception ex) {
			}
			return null;
		}

		private JSONArray loadHighlight2(JSONArray feedProperties, String profilePic) throws JSONException {
			// Parse home page hero banners
			String model = this.highlightUrl.replaceAll(".html", "/home.model.json");
			String content = "";

			try {
				content = new HttpHandler().makeServiceCall(model);

			} catch (Exception ex) {
			}

			// Content of five characters or fewer, such as an empty response, adds nothing.
			if (content != null && content.length() > 5) {
				try {

					// Timestamps are one hour before now.
					Long modifiedD = Calendar.getInstance().getTimeInMillis() - DateUtils.HOUR_IN_MILLIS;
					String term = "";
					String imgSlider1 = "";
					// The count is cut out by position. In "totalNumOfPhBanner":3, the key starts
					// after its quote, +18 reaches the closing quote, +19 the colon and +20 the
					// digit, which runs up to the next comma, giving 3.
					int count = Integer.parseInt(content.substring(content.indexOf("totalNumOfPhBanner") + 20, content.indexOf(",", content.indexOf("totalNumOfPhBanner"))));
					// Scanning starts at the first "generalHeroBanner", marker. Each field below
					// is read from the first match at or after that point.
					String arrayContent = content.substring(content.indexOf("\"generalHeroBanner\","), content.length());

					for (int i = 0; i < count; i++) {
						if (i > 0) {
							// The marker "generalHeroBanner", is 20 characters, so searching from
							// 20 past the current one finds the next. If none is left, substring
							// gets -1 and throws, and the catch keeps the banners already added.
							arrayContent = arrayContent.substring(arrayContent.indexOf("\"generalHeroBanner\",", arrayContent.indexOf("\"generalHeroBanner\",") + 20), arrayContent.length());
						}

						// The key length plus 3 skips the closing quote, the colon and the opening
						// quote, and -1 drops the quote before the comma.
						// "ghMobileImage":"/a.jpg", gives /a.jpg.
						imgSlider1 = arrayContent.substring(arrayContent.indexOf("ghMobileImage") + "ghMobileImage".length() + 3, arrayContent.indexOf(",", arrayContent.indexOf("ghMobileImage")) - 1);
						// href is preferred here, and +7 skips href":". The loadMoreHighlight2
						// method checks ghBannerUrl first instead.
						if (arrayContent.indexOf("href") > 0)
							term = arrayContent.substring(arrayContent.indexOf("href") + 7, arrayContent.indexOf(",", arrayContent.indexOf("href")) - 1);
						else
							term = arrayContent.substring(arrayContent.indexOf("ghBannerUrl") + "ghBannerUrl".length() + 3, arrayContent.indexOf(",", arrayContent.indexOf("ghBannerUrl")) - 1);

						JSONObject feedObj = new JSONObject();
						// Hero banners from this page get ids 300 and up, one per banner index.
						feedObj.put("id", Integer.toString(300 + i));
						feedObj.put("profilePic", profilePic);
						feedObj.put("name", "Highlights");
						feedObj.put("timeStamp", modifiedD.toString());
						// Any link or image without "http" in it is treated as site-relative and
						// prefixed with subUrl.
						if (term.indexOf("http") == -1)
							term = subUrl + term;
						feedObj.put("url", term);
						if (imgSlider1.indexOf("http") == -1) {
							imgSlider1 = subUrl + imgSlider1;
						}
						feedObj.put("image", imgSlider1);

						feedObj.put("status", "Highlights");
						feedProperties.put(feedObj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return feedProperties;
		}

		/**
		 * maxBodySize(0) lifts Jsoup's body size limit, and the request fails after 10 seconds.
		 * Any exception ends the scrape quietly and returns the entries added so far.
		 */
		private JSONArray loadHighlight(JSONArray feedProperties, String profilePic) throws JSONException {
			try {

				Document doc2 = null;

				doc2 = Jsoup.connect(highlightUrl).maxBodySize(0).timeout(10000).get();

				if (doc2.hasText()) {
					int i2 = 0;
					int j2 = 0;
					String sl = "";

					Elements banners = doc2.select("div.visible-xs div.banner-container ul.seq-canvas li");

					// One timestamp is used for every entry from this page: the time of parsing
					// minus one hour.
					Long modifiedD = Calendar.getInstance().getTimeInMillis() - DateUtils.HOUR_IN_MILLIS;
					for (i2 = 0; i2 < banners.size(); i2++) {
						Element pick = banners.get(i2);

						JSONObject feedObj = new JSONObject();

						feedObj.put("id", Integer.toString(100 + i2));
						feedObj.put("profilePic", profilePic);
						feedObj.put("name", "Highlights");
						feedObj.put("timeStamp", modifiedD.toString());

						sl = pick.select("picture img").attr("alt");
						// A banner without alt text is titled with the fallback "Enrich
						// Highlights".
						if (sl.trim().length() <= 0)
							sl = "Enrich Highlights";
						feedObj.put("status", sl);

						String url5 = pick.select("a").attr("href");
						String sl2 = pick.select(MainActivity.this.mas_highlightImgFormat).attr("srcset");

						if (url5.indexOf("http") == -1) {
							url5 = subUrl + url5;
						}
						feedObj.put("url", url5);
						if (sl2.indexOf("http") == -1) {
							sl2 = subUrl + sl2;
						}
						feedObj.put("image", sl2);
						feedObj.put("profilePic", profilePic);
						feedProperties.put(feedObj);
					}


					// Promotion slider items get ids starting at 150, and their title falls back
					// to "Highlights".
					Elements elements = doc2.select("div.enrichpromotions div.slider ul li");
					for (j2 = 0; j2 < elements.size(); j2++) {
						Element pick = elements.get(j2);
						JSONObject feedObj = new JSONObject();

						feedObj.put("id", Integer.toString(150 + j2));
						feedObj.put("profilePic", profilePic);
						feedObj.put("name", "Highlights");
						feedObj.put("timeStamp", modifiedD.toString());

						sl = pick.select("div.title").text();
						if (sl.trim().length() <= 0)
							sl = "Highlights";
						feedObj.put("status", sl);

						String url5 = pick.select("a").attr("href");
						String sl2 = pick.select("img").attr("src");

						if (url5.indexOf("http") == -1) {
							url5 = subUrl + url5;
						}
						feedObj.put("url", url5);
						if (sl2.indexOf("http") == -1) {
							sl2 = subUrl + sl2;
						}
						feedObj.put("image", sl2);
						feedObj.put("profilePic", profilePic);
						feedProperties.put(feedObj);
					}
				}
			} catch (Exception e) {
			}
			return feedProperties;
		}

		/**
		 * Scrapes the holidays home page with the same limits and error handling as loadHighlight.
		 * Banners, upgrade items and booking columns are appended in that order.
		 */
		private JSONArray loadMoreHighlight(JSONArray feedProperties, String profilePic) throws JSONException {
			try {

				Document doc2 = null;String url2 = "https://holidays.malaysiaairlines.com/mhholidays-home.html";

				doc2 = Jsoup.connect(url2).maxBodySize(0).timeout(10000).get();

				if (doc2.hasText()) {
					int i2 = 0;
					int j2 = 0;
					String sl = "";

					Elements banners = doc2.select("div.banner-container ul.seq-canvas li");
					Long modifiedD = Calendar.getInstance().getTimeInMillis() - DateUtils.HOUR_IN_MILLIS;
					for (i2 = 0; i2 < banners.size(); i2++) {
						Element pick = banners.get(i2);
						JSONObject feedObj = new JSONObject();

						feedObj.put("id", Integer.toString(100 + i2));
						feedObj.put("profilePic", profilePic);
						feedObj.put("name", "More Highlights");
						feedObj.put("timeStamp", modifiedD.toString());

						sl = "More Highlights";
						feedObj.put("status", sl);

						String url5 = pick.select("a").attr("href");
						String sl2 = pick.select(MainActivity.this.mas_highlightImgFormat).attr("srcset");

						if (url5.indexOf("http") == -1) {
							url5 = subUrl + url5;
						}
						feedObj.put("url", url5);
						if (sl2.indexOf("http") == -1) {
							sl2 = subUrl + sl2;
						}
						feedObj.put("image", sl2);
						feedObj.put("profilePic", profilePic);
						feedProperties.put(feedObj);
					}

					Elements elements = doc2.select("div.enrichupgrade div.container ul li");
					for (j2 = 0; j2 < elements.size(); j2++) {
						Element pick = elements.get(j2);
						JSONObject feedObj = new JSONObject();

						feedObj.put("id", Integer.toString(150 + j2));
						feedObj.put("profilePic", profilePic);
						feedObj.put("name", "More Highlights");
						feedObj.put("timeStamp", modifiedD.toString());

						// The title joins the h4 heading and the paragraph text. When both are
						// empty, the string is a single space and trims to empty, so the fallback
						// is used.
						sl = pick.select("div.title h4").text() + " " + pick.select("div.title p").text();
						if (sl.trim().length() <= 0)
							sl = "More Highlights";
						feedObj.put("status", sl);

						String url5 = pick.select("a").attr("href");
						String sl2 = pick.select("img").attr("src");

						if (url5.indexOf("http") == -1) {
							url5 = subUrl + url5;
						}
						feedObj.put("url", url5);
						if (sl2.indexOf("http") == -1) {
							sl2 = subUrl + sl2;
						}
						feedObj.put("image", sl2);
						feedObj.put("profilePic", profilePic);
						feedProperties.put(feedObj);
					}

					Elements columns = doc2.select("div.columncontrol div.col-sm-3");
					for (j2 = 0; j2 < columns.size(); j2++) {
						Element pick = columns.get(j2);
						JSONObject feedObj = new JSONObject();

						feedObj.put("id", Integer.toString(150 + j2));
						feedObj.put("profilePic", profilePic);
						feedObj.put("name", "More Highlights");
						feedObj.put("timeStamp", modifiedD.toString());

						sl = pick.text();
						if (sl.trim().length() <= 0)
							sl = "More Highlights";
						feedObj.put("status", sl);

						// A column whose link lacks "bookings" is dropped entirely, even though
						// its object was partly filled.
						String url5 = pick.select("a").attr("href");
						// only booking links are listed
						if (url5.contains("bookings")) {
							String sl2 = pick.select("img").attr("src");

							if (url5.indexOf("http") == -1) {
								url5 = subUrl + url5;
							}
							feedObj.put("url", url5);
							if (sl2.indexOf("http") == -1) {
								sl2 = subUrl + sl2;
							}
							feedObj.put("image", sl2);
							feedObj.put("profilePic", profilePic);
							feedProperties.put(feedObj);
						}
					}
				}
			} catch (Exception e) {
			}
			return feedProperties;
		}

		private JSONArray loadMoreHighlight2(JSONArray feedProperties, String profilePic) throws JSONException {
			// Parse holidays hero banners
			String model = "https://holidays.malaysiaairlines.com/" + this.countryCode.trim().substring(0,2).toLowerCase() + "/en/home.model.json";
			String content = "";

			try {
				content = new HttpHandler().makeServiceCall(model);
			} catch (Exception ex) {
			}

			if (content != null && content.length() > 5) {
				try {

					Long modifiedD = Calendar.getInstance().getTimeInMillis() - DateUtils.HOUR_IN_MILLIS;
					String term = "";
					String imgSlider1 = "";
					int count = Integer.parseInt(content.substring(content.indexOf("totalNumOfPhBanner") + 20, content.indexOf(",", content.indexOf("totalNumOfPhBanner"))));
					String arrayContent = content.substring(content.indexOf("\"generalHeroBanner\","), content.length());

					for (int i = 0; i < count; i++) {
						if (i > 0) {
							arrayContent = arrayContent.substring(arrayContent.indexOf("\"generalHeroBanner\",", arrayContent.indexOf("\"generalHeroBanner\",") + 20), arrayContent.length());
						}

						imgSlider1 = arrayContent.substring(arrayContent.indexOf("ghMobileImage") + "ghMobileImage".length() + 3, arrayContent.indexOf(",", arrayContent.indexOf("ghMobileImage")) - 1);
						// Unlike loadHighlight2, the banner URL is tried before href. Counting and
						// marker stepping work the same way.
						if (arrayContent.indexOf("ghBannerUrl") > 0)
							term = arrayContent.substring(arrayContent.indexOf("ghBannerUrl") + "ghBannerUrl".length() + 3, arrayContent.indexOf(",", arrayContent.indexOf("ghBannerUrl")) - 1);
						else
							term = arrayContent.substring(arrayContent.indexOf("href") + 7, arrayContent.indexOf(",", arrayContent.indexOf("href")) - 1);

						JSONObject feedObj = new JSONObject();
						// Holiday hero banners get ids 400 and up. Parse errors are swallowed
						// without logging.
						feedObj.put("id", Integer.toString(400 + i));
						feedObj.put("profilePic", profilePic);
						feedObj.put("name", "Highlights");
						feedObj.put("timeStamp", modifiedD.toString());
						if (term.indexOf("http") == -1)
							term = subUrl + term;
						feedObj.put("url", term);
						if (imgSlider1.indexOf("http") == -1) {
							imgSlider1 = subUrl + imgSlider1;
						}
						feedObj.put("image", imgSlider1);

						feedObj.put("status", "Holidays Highlights");
						feedProperties.put(feedObj);
					}
				} catch (Exception e) {
				}
			}
			return feedProperties;
		}

		private JSONArray loadEnrichHighlight(JSONArray feedProperties, String profilePic) throws JSONException {
			// Parse Enrich Highlights
			try {

				// The same fetch limits as the other scrapes. Relative links here are prefixed
				// with the host of this promotions page, not with subUrl.
				Document doc2 = null;String url2 = "https://enrich.malaysiaairlines.com/enrich/promotions.html";

				doc2 = Jsoup.connect(url2).maxBodySize(0).timeout(10000).get();

				if (doc2.hasText()) {
					int i2 = 0;
					int j2 = 0;
					String sl = "";

					// Masthead slides get ids 200 and up, and their alt text is the title.
					Elements enriches = doc2.select("div.banner-container ul.seq-canvas  li.seq-step");
					Long modifiedD = Calendar.getInstance().getTimeInMillis() - DateUtils.HOUR_IN_MILLIS;
					for (i2 = 0; i2 < enriches.size(); i2++) {
						Element pick = enriches.get(i2);
						JSONObject feedObj = new JSONObject();

						feedObj.put("id", Integer.toString(200 + i2));
						feedObj.put("profilePic", profilePic);
						feedObj.put("name", "Enrich Highlights");
						feedObj.put("timeStamp", modifiedD.toString());

						sl = pick.select("picture img").attr("alt");
						if (sl.trim().length() <= 0)
							sl = "Enrich Highlights";
						feedObj.put("status", sl);

						String url5 = pick.select("a").attr("href");
						String sl2 = pick.select("a picture source").attr("srcset");

						if (url5.indexOf("http") == -1) {
							url5 = "https://enrich.malaysiaairlines.com" + url5;
						}
						feedObj.put("url", url5);
						if (sl2.indexOf("http") == -1) {
							sl2 = "https://enrich.malaysiaairlines.com" + sl2;
						}
						feedObj.put("image", sl2);
						feedObj.put("profilePic", profilePic);
						feedProperties.put(feedObj);
					}

					// List items get ids 250 and up, and all of them use the same fixed banner
					// image, since no image is read from the item.
					Elements elements = doc2.select("ul.enrichpromotions__items li");
					for (j2 = 0; j2 < elements.size(); j2++) {
						Element pick = elements.get(j2);
						JSONObject feedObj = new JSONObject();

						feedObj.put("id", Integer.toString(250 + j2));
						feedObj.put("profilePic", profilePic);
						feedObj.put("name", "Enrich Highlights");
						feedObj.put("timeStamp", modifiedD.toString());

						sl = pick.select("h3").text();
						if (sl.trim().length() <= 0)
							sl = "Enrich Highlights";
						feedObj.put("status", sl);

						String url5 = pick.select("a").attr("href");

						if (url5.indexOf("http") == -1) {
							url5 = "https://enrich.malaysiaairlines.com" + url5;
						}
						feedObj.put("url", url5);
						feedObj.put("image", "https://enrich.malaysiaairlines.com/content/dam/mas/enrich/enrich-revamp/homepage-banner/feb23-banner/Enrich-Masthead-2880x880.jpg");
						feedObj.put("profilePic", profilePic);
						feedProperties.put(feedObj);
					}
				}
			} catch (Exception e) {
			}
			return feedProperties;
		}
		/**
		 * Reads only the first element matching divReplace. Row 0 is the header, whose second th
		 * holds the currency element. In later rows, column 0 is the city, 1 the price, 2 the
		 * class, 3 the trip type, and 4 and 5 the booking and travel periods that make up terms.
		 * Ids are row numbers.
		 */
		private JSONArray loadFeed(Document doc, String divReplace, JSONArray feedProperties, String profilePic) throws JSONException {if (doc.select(divReplace).hasText()) {Elements divs = doc.select(divReplace);Element tbl = divs.get(0); //get first table

			Elements rows = tbl.select("tr");String currency = tbl.select("span.currency").text();
			int i = 0;for (i = 0; i < rows.size(); i++) {Element row = rows.get(i);
				if (i == 0) {Elements cols = row.select("th");Element col = cols.get(1);currency = col.getElementById("currency").text();} else {JSONObject feedObj = new JSONObject();feedObj.put("id", Integer.toString(i));
					String status = "";String price = "";String travelClass = "";String trip = "";String destination = "";String terms = "";
					Elements cols = row.select("td");int j = 0;
					for (j = 0; j < cols.size(); j++) {Element col = cols.get(j);if (j == 0) {status = this.countryName + " To " + col.select("div.city-name").text();destination = col.select("div.city-name").text();} else if (j == 1) {status += " From " + currency;price = col.text();} else if (j == 2) {travelClass = col.text();} else if (j == 3) {trip = col.text();} else if (j == 4) {terms = "Book Before: " + col.text();} else if (j == 5) {terms += " | Travel Period: " + col.text();}};if (travelClass.equalsIgnoreCase("Business") || travelClass.contains("Business")) if (trip.equalsIgnoreCase("Return") || trip.contains("Return")) feedObj.put("businessReturn", price); else feedObj.put("businessOneWay", price); else if (trip.equalsIgnoreCase("Return") || trip.contains("Return")) feedObj.put("economyReturn", price); else feedObj.put("economyOneWay", price);feedObj.put("currency", currency);feedObj.put("destination", destination);feedObj.put("name", "Deals from " + countryName);feedObj.put("url", url);feedObj.put("terms", terms);feedObj.put("status", status);Long modifiedD = Calendar.getInstance().getTimeInMillis() - DateUtils.HOUR_IN_MILLIS;feedObj.put("timeStamp", modifiedD.toString());feedObj.put("profilePic", profilePic);feedProperties.put(feedObj);}}}return feedProperties;}

		/**
		 * The status, price and other locals are declared once and reassigned for every matching
		 * deal, so no value carries over between entries.
		 */
		private JSONArray loadFeed(JSONArray feedProperties, String jsonStr, String profilePic) throws JSONException {String status = "";String price = "";String travelClass = "";String trip = "";String destination = "";String terms = "";

			if (jsonStr != null && jsonStr.length() > 10) {
				JSONArray array = new JSONArray(jsonStr);
				int i = 0;
				for (i = 0; i < array.length(); i++) {JSONObject c = array.getJSONObject(i);JSONObject feedObj = new JSONObject();JSONObject fromCity = c.getJSONObject("fromCity");JSONObject fromCountry = c.getJSONObject("fromCountry");
					// Only deals whose fromCountry.src equals the whole country value, ignoring
					// case, are kept. A missing fromCity, fromCountry or src throws JSONException
					// out to doInBackground.
					if (fromCountry.getString("src").equalsIgnoreCase(this.countryCode)) {
						// The status ends with the currency inside an open bold and font tag,
						// which parseJsonFeed closes when it appends the lowest price.
						JSONObject toCity = c.getJSONObject("toCity");status = "<b>" + this.countryName + " To " + toCity.getString("name") + "</b>";destination = toCity.getString("name");status += " from <b><font color=\"#067e41\">" + c.getString("currency");price = c.getString("price");travelClass = c.getString("travelClass");trip = c.getString("packagetype");terms = "Book Before: " + c.getString("bookBefore");terms += " | Travel Period: " + c.getString("travelStartDate") + " - " + c.getString("travelEndDate");
						// The price goes into one of four fields: a class containing "Business"
						// picks business, and a packagetype containing "Return" picks return.
						// "Business" with "One Way" gives businessOneWay. Ids are 200 plus the
						// index in the whole array.
						if (travelClass.equalsIgnoreCase("Business") || travelClass.contains("Business")) if (trip.equalsIgnoreCase("Return") || trip.contains("Return")) feedObj.put("businessReturn", price); else feedObj.put("businessOneWay", price); else if (trip.equalsIgnoreCase("Return") || trip.contains("Return")) feedObj.put("economyReturn", price); else feedObj.put("economyOneWay", price);feedObj.put("id", Integer.toString(200 + i));feedObj.put("currency", c.getString("currency"));feedObj.put("destination", destination);feedObj.put("name", "Deals from " + countryName);feedObj.put("url", url);feedObj.put("terms", terms);feedObj.put("status", status);Long modifiedD = Calendar.getInstance().getTimeInMillis() - DateUtils.HOUR_IN_MILLIS;feedObj.put("timeStamp", modifiedD.toString());feedObj.put("profilePic", profilePic);loadedDeals = true;feedProperties.put(feedObj);}
				}}return feedProperties;}

		private JSONArray loadSponsorHighlight(JSONArray feedProperties, String profilePic) throws JSONException {
			// get sponsor feeds
			String jsonStr = "";
			boolean loadedFromServer = false;
			long currentEpoch = System.currentTimeMillis() / 1000;
			// If the last check is within 43200 seconds, the cached copy is used. For example,
			// stored 1000 and now 40000 gives 39000, so the cache is used. The cache default "0"
			// is too short to parse, so nothing is added.
			if (lastCheckTimestamp != null && (currentEpoch - Long.parseLong(lastCheckTimestamp) <= cacheExpiration)) {
				jsonStr = prefs.getString("lastestSponsorFeeds", "0");
			} else {
				// if not connect to internet
				if (!isConnectingToInternet(MainActivity.this)) {
					// With an expired cache and no network, the entries collected so far are
					// returned unchanged.
					return feedProperties;
				}
				try {
					jsonStr = new HttpHandler().makeServiceCall("https://api.npoint.io/YOUR_NPOINT_BIN_ID");
					loadedFromServer = true;
				} catch (Exception ex) {jsonStr = "";}
			}

			if (jsonStr != null && jsonStr.length() > 5) {
				try {

					JSONObject contentObj= new JSONObject(jsonStr);JSONArray campaigns=	contentObj.getJSONArray("campaigns");
					int k = 0;Long modifiedD = Calendar.getInstance().getTimeInMillis() - DateUtils.HOUR_IN_MILLIS;
					for (k = 0; k < campaigns.length(); k++) {
						JSONObject campaign = campaigns.getJSONObject(k);
						// Only campaigns and banners whose "active" is exactly "yes" are added.
						// Ids are 300 plus the banner index, restarting for each campaign.
						if (campaign.getString("active").equals("yes")) {
							JSONArray banners = campaign.getJSONArray("banners");
							int i2=0;
							for (i2 = 0; i2 < banners.length(); i2++) {
								JSONObject banner = banners.getJSONObject(i2);
								if (banner.getString("active").equals("yes")) {
									JSONObject feedObj = new JSONObject();
									feedObj.put("id", Integer.toString(300 + i2));feedObj.put("profilePic", profilePic);feedObj.put("name", banner.getString("name"));
									feedObj.put("timeStamp", modifiedD.toString());feedObj.put("url", banner.getString("url"));
									feedObj.put("image", banner.getString("img"));
									feedObj.put("status", banner.getString("desc"));feedProperties.put(feedObj);
								}
							}
						}
					}
				} catch (Exception e) {
				}
				if (loadedFromServer) { // if loaded sponsor data from cache then no need update
					// The response is cached whenever it came from the network and is longer than
					// five characters, even if parsing it failed. The timestamp key is the same
					// one checkUpdateAvailable writes.
					editor.putString("lastCheckTimestamp", String.valueOf(currentEpoch));
					editor.putString("lastestSponsorFeeds", jsonStr);
					editor.apply();
				}
			}
			return feedProperties;}
		@Override
		protected void onPostExecute(Void result) {
			// Only a non-empty result is parsed and marks the tab loaded. Otherwise isTab1Loaded
			// stays false and the next onStart fetches again. With an empty result the message
			// shows, as no deals were loaded either.
			if (feedObj != null && feedObj.length() > 0) {
				parseJsonFeed(feedObj);

				isTab1Loaded = true;
			} else if (!loadSale || !this.loadedDeals) {
				Toast.makeText(getApplicationContext(), R.string.msg_no_internet, Toast.LENGTH_LONG).show();
				isTab1Loaded = false;
			}

			// A new scroll listener replaces the earlier one each time a fetch finishes.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() { // Setup onScrollListener

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						// count touch scrolls, wrapping after 30
						if (countClick >= 30) {
							countClick = 0;
						} else {
							countClick++;
						}
					}
				}
			});

			// The progress bar is hidden whether or not the fetch produced anything.
			findViewById(R.id.progressBar).setVisibility(View.GONE);
		}
	}

	/**
	 * Called from Fetching.doInBackground, so its network request runs off the main thread. It
	 * returns true only when a freshly fetched version code is higher than the installed one.
	 */
	public boolean checkUpdateAvailable() {

		// Get current version
		int currentVersionCode = getVersion();
		int newVersionCode = 0;

		long currentEpoch = System.currentTimeMillis() / 1000;

		// Inside the cache window, or after an entry was already found in this instance, nothing
		// is fetched. newVersionCode stays 0 and the method returns false.
		if (this.lastCheckTimestamp != null && (currentEpoch - Long.parseLong(this.lastCheckTimestamp) <= this.cacheExpiration || updateCheck)) {
		} else {
			try {
				// The page is fetched with a browser user agent, a referrer and a 15-second
				// timeout, and its whole HTML is read as one string.
				String doc = Jsoup.connect("https://sites.google.com/view/app-version/home").userAgent("Mozilla").referrer("https://www.google.com").maxBodySize(0).timeout(15000).get().toString();

				// Takes the text between the first <version> and </version> tags. If either tag is
				// missing, substring throws an unchecked exception that reaches doInBackground's
				// catch.
				String appVersions = doc.substring(doc.indexOf("<version>") + "<version>".length(), doc.indexOf("</version>"));

				// Pattern.quote makes ";" a literal separator.
				String[] apps = appVersions.split(Pattern.quote(";"));

				// entries look like "<id>:<versionCode>"
				for (int i = 0; i < apps.length; i++) {
					String app = apps[i];
					if (app.indexOf("androidx.multidex") > -1) {
						// The value starts one character after the id, so an entry must begin with
						// the id. For example, "androidx.multidex:9" gives 9.
						newVersionCode = Integer.parseInt(app.substring("androidx.multidex".length() + 1, app.length()));

						updateCheck = true;
					}
				}

			} catch (IOException e) {
				return false;
			}

			// store new data
			this.editor.putString("lastCheckTimestamp", String.valueOf(currentEpoch));
			// Stores 0 when no matching entry was found, which onCreate treats as no known
			// version.
			this.editor.putString("lastestVersion", String.valueOf(newVersionCode));
			this.editor.apply();
		}

		// compare and return updating version
		return (newVersionCode > currentVersionCode);
	}

	public int getVersion() {
		int v = 0;
		try {
			// Returns the integer versionCode of this package. The lookup of its own package name
			// is expected to succeed, and if it did not, v would stay 0.
			v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch(PackageManager.NameNotFoundException e) {
			// cannot happen
		}
		return v;
	}
}

/*
 * Robolectric tests that start MainActivity the way the launcher does and check its update prompt,
 * settings round trip, menu and back actions, banner ad refresh, public helpers and the LoadSale
 * switch. The tests steer the app mostly through the shared preferences file that Launch.prefs
 * opens: they write keys before a launch and read them back afterwards. Intents the activity
 * starts are taken one at a time from the shadow activity's queue. Before each test the site
 * process is started if it is not already running.
 */
package com.dorvinex.listviewfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Store page that rating, sharing, the update dialog's OK and the exit dialog's neutral button
	 * are all expected to open.
	 */
	private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.dorvinex.listviewfeed";
	/**
	 * The Robolectric application, used for system services and for the package manager shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void siteUp() throws Exception {
		// Launch keeps one site process per JVM and starts it only when none is running, so this
		// restarts it after a test that called siteDown.
		Launch.siteUp();
	}

	/**
	 * Each call removes one intent from the shadow's queue, so two checks in a row see two
	 * different starts, and a call with nothing queued gets null.
	 */
	private static Intent started(MainActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Sale rows are the ones whose name begins "Deals from", in the "name: status" form that
	 * Launch.rows builds.
	 */
	private static boolean hasDeals(MainActivity activity) {
		return Launch.rows(activity).stream().anyMatch(row -> row.startsWith("Deals from"));
	}

	@Test
	public void updateCheckInTheFeedPromptsOnTheNextLaunch() throws Exception {
		// The feed fetch stores the site's version "8", and that is higher than the installed 7
		// that getVersion reports in publicCalls.
		Launch.feed("1");
		assertEquals("8", Launch.prefs().getString("lastestVersion", null));

		Launch.main();
		// The neutral button is "no thanks": it saves noThanks, so the third launch shows no
		// prompt even though the stored version is still newer.
		Launch.click(Launch.shown(R.string.dialog_app_update_title), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(Launch.prefs().getBoolean("noThanks", false));
		Launch.main();
		assertNull(Launch.shown(R.string.dialog_app_update_title));
	}

	@Test
	public void updateLaterWaitsFiveLaunchesAndOkOpensTheStore() {
		// Seeds the newer version without fetching, so the prompt comes from the stored value
		// alone.
		Launch.prefs().edit().putString("lastestVersion", "8").commit();
		Launch.main();
		Launch.click(Launch.shown(R.string.dialog_app_update_title), DialogInterface.BUTTON_NEGATIVE);
		// Trace after "later": the five launches read laterCount as 4, 3, 2, 1 and 0 and show no
		// dialog, and the sixth launch prompts again.
		for (int i = 4; i >= 0; i--) {
			Launch.main();
			assertNull(Launch.shown(R.string.dialog_app_update_title));
			assertEquals(String.valueOf(i), Launch.prefs().getString("laterCount", null));
		}
		MainActivity activity = Launch.main().get();
		Launch.click(Launch.shown(R.string.dialog_app_update_title), DialogInterface.BUTTON_POSITIVE);
		// OK on the prompt opens the store page as a VIEW intent.
		assertEquals(STORE_PAGE, started(activity).getDataString());
	}

	@Test
	public void sameVersionClearsTheUpdateAnswers() {
		// "7" equals the installed version, so the launch shows no prompt and resets both saved
		// answers: noThanks goes to false and laterCount to "0".
		Launch.prefs().edit().putString("lastestVersion", "7").putBoolean("noThanks", true).putString("laterCount", "3").commit();
		Launch.main();
		assertNull(Launch.shown(R.string.dialog_app_update_title));
		assertFalse(Launch.prefs().getBoolean("noThanks", true));
		assertEquals("0", Launch.prefs().getString("laterCount", null));
	}

	/** Opens the settings screen from the menu, lets change run on it, and comes back. */
	private static MainActivity settings(ActivityController<MainActivity> main, Consumer<SettingsActivity> change) throws Exception {
		// Choosing Settings must start SettingsActivity; the main screen is then paused and
		// stopped, as it would be behind the settings screen.
		main.get().onOptionsItemSelected(menu(main.get()).findItem(R.id.action_settings));
		Intent intent = started(main.get());
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		main.pause().stop();
		// The change runs on a live preference, so its new value goes into MY_PREFS_NAME, which
		// SettingsActivity points its preference manager at.
		change.accept(Robolectric.buildActivity(SettingsActivity.class, intent).setup().get());
		MainActivity before = main.get();
		main.restart().resume();
		// The screen is recreated from a posted message, so the new one may come after resume.
		assertTrue(Launch.runUntil(10000, () -> main.get() != before));
		// The recreated screen starts its own fetch, so the helper waits for that fetch before
		// handing the screen back.
		Launch.awaitFeed(main.get());
		return main.get();
	}

	private static Menu menu(MainActivity activity) {
		// Menu items are looked up on the toolbar's menu.
		return ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
	}

	@Test
	public void settingsChangesRecreateTheScreen() throws Exception {
		// showPolicy false keeps the first-launch privacy dialog from appearing over the screen.
		Launch.prefs().edit().putString("tab_1_country", "1").putBoolean("showPolicy", false).commit();
		ActivityController<MainActivity> main = Launch.main();
		MainActivity first = main.get();
		Launch.awaitFeed(first);

		// Picking country "2" must give a new activity whose title and feed follow the new
		// country.
		MainActivity second = settings(main, screen -> ((ListPreference) screen.findPreference("tab_1_country")).setValue("2"));
		assertNotSame(first, second);
		assertEquals("Flight Deals - SIN", ((Toolbar) second.findViewById(R.id.toolbar_actionbar)).getTitle().toString());
		assertTrue(hasDeals(second));

		// Unchecking LoadSale in settings recreates the screen without any deal rows.
		MainActivity third = settings(main, screen -> ((CheckBoxPreference) screen.findPreference("LoadSale")).setChecked(false));
		assertNotSame(second, third);
		assertFalse(hasDeals(third));
	}

	@Test
	public void menuItemsDoWhatTheySay() throws Exception {
		MainActivity activity = Launch.feed("1");
		Menu menu = menu(activity);

		activity.onOptionsItemSelected(menu.findItem(R.id.action_rate));
		assertEquals(STORE_PAGE, started(activity).getDataString());
		activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
		// Share wraps its send intent in a chooser, so the text sits inside EXTRA_INTENT.
		Intent share = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));
		activity.onOptionsItemSelected(menu.findItem(R.id.action_home));
		assertEquals("https://www.malaysiaairlines.com/my/en.html", started(activity).getDataString());
		activity.onOptionsItemSelected(menu.findItem(R.id.action_more_apps));
		assertEquals("market://search?q=pub:exampledev", started(activity).getDataString());
		activity.onOptionsItemSelected(menu.findItem(R.id.action_exit));
		// Exit only asks; it does not finish the activity by itself.
		assertNotNull(Launch.shown(R.string.exit_dialog_message));

		// Without a store app, more apps falls back to the web page.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=exampledev"));
		// With checkActivities on, only intents that have a registered resolver can start, so the
		// market intent fails and the registered web intent is used instead.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		shadowOf(app).checkActivities(true);
		activity.onOptionsItemSelected(menu.findItem(R.id.action_more_apps));
		assertEquals(web.getDataString(), started(activity).getDataString());
	}

	@Test
	public void refreshRecreatesTheScreen() throws Exception {
		Launch.prefs().edit().putString("tab_1_country", "1").commit();
		ActivityController<MainActivity> main = Launch.main();
		MainActivity first = main.get();
		Launch.awaitFeed(first);
		// Refresh recreates the screen through a posted message, so the looper must idle before
		// the controller holds a new activity.
		first.onOptionsItemSelected(menu(first).findItem(R.id.action_refresh2));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(first, main.get());
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		MainActivity activity = Launch.feed("1");
		activity.onBackPressed();
		// The negative button closes the dialog and keeps the activity open.
		Launch.click(Launch.shown(R.string.exit_dialog_message), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		assertNull(Launch.shown(R.string.exit_dialog_message));

		activity.onBackPressed();
		// The neutral button opens the store page without finishing the activity.
		Launch.click(Launch.shown(R.string.exit_dialog_message), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(STORE_PAGE, started(activity).getDataString());
		activity.onBackPressed();
		// The positive button finishes the activity.
		Launch.click(Launch.shown(R.string.exit_dialog_message), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerHidesAfterItsFailedLoadAndRefreshesOnlyWhileResumed() {
		ActivityController<MainActivity> main = Launch.main();
		MaxAdView banner = main.get().findViewById(R.id.banner_ad_view);
		// The banner starts hidden and is shown only once an ad loads, which the failed loads in
		// this test never do.
		assertEquals(View.GONE, banner.getVisibility());

		// An array so the anonymous listener can count into it.
		final int[] loads = {0};
		banner.setListener(new MaxAdViewAdListener() {
			public void onAdLoaded(MaxAd ad) {}
			public void onAdDisplayed(MaxAd ad) {}
			public void onAdHidden(MaxAd ad) {}
			public void onAdClicked(MaxAd ad) {}
			public void onAdLoadFailed(String adUnitId, MaxError error) {
				loads[0]++;
			}
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
			public void onAdExpanded(MaxAd ad) {}
			public void onAdCollapsed(MaxAd ad) {}
		});
		// Within 30 seconds of looper time exactly one load attempt fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(1, loads[0]);
		main.pause();
		// While paused, 90 seconds bring no further attempt, so refreshing stops outside the
		// resumed state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertEquals(1, loads[0]);
		main.resume();
		// After resume the next attempt comes within 30 seconds, for two in all.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(2, loads[0]);
	}

	@Test
	public void publicCalls() throws Exception {
		MainActivity activity = Launch.feed("1");
		View coded = new View(activity);
		// copyCode and shareCode read the code from the view's tag.
		coded.setTag("SALE10");

		activity.copyCode(coded);
		assertEquals("SALE10", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		assertEquals("SALE10 copied.", ShadowToast.getTextOfLatestToast());
		// A view with no tag gives the "No code available." toast instead of a copy.
		activity.copyCode(new View(activity));
		assertEquals("No code available.", ShadowToast.getTextOfLatestToast());

		activity.shareCode(coded);
		assertEquals("SALE10", ((Intent) started(activity).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// A null argument is accepted: the call shows a toast and opens a store details page.
		activity.openApp(null);
		assertNotNull(ShadowToast.getLatestToast());
		assertTrue(started(activity).getDataString().startsWith("https://play.google.com/store/apps/details?id="));

		MainActivity.openFeedback(activity);
		// Feedback goes out through a chooser around an email intent of type message/rfc822.
		assertEquals("message/rfc822", ((Intent) started(activity).getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// sendNotification posts its notification under id 1.
		activity.sendNotification(null);
		assertEquals("Hello World!", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));

		Notification handed = new Notification.Builder(app).setSmallIcon(R.drawable.ic_mas_icon).setContentText("handed").build();
		// Passing id 7 shows that the receiver uses the id from the intent rather than a fixed
		// one.
		new NotificationPublisher().onReceive(app, new Intent(app, NotificationPublisher.class)
				.putExtra(NotificationPublisher.NOTIFICATION_ID, 7).putExtra(NotificationPublisher.NOTIFICATION, handed));
		assertEquals("handed", shadowOf(notifications).getNotification(7).extras.getString(Notification.EXTRA_TEXT));

		// The installed version 7 is the value the update tests compare stored versions against.
		assertEquals(7, activity.getVersion());
		assertTrue(MainActivity.isConnectingToInternet(app));
		// With no active network the connectivity check must report false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(MainActivity.isConnectingToInternet(app));
	}

	@Test
	public void disableLoadSaleDropsDealsFromTheNextLaunch() throws Exception {
		MainActivity activity = Launch.feed("1");
		assertTrue(hasDeals(activity));
		// disableLoadSale writes the setting, so the effect shows only on the next launch.
		activity.disableLoadSale();
		assertFalse(hasDeals(Launch.feed("1")));
	}
}

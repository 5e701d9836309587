package com.dorvinex.listviewfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorvinex.listviewfeed.data.FeedItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sitestub.SiteServer;

/** Starts MainActivity as the launcher does, from the manifest's launch intent, and runs the site stand-in. */
public class Launch {
	private static Process site;

	public static ActivityController<MainActivity> main() {
		ShadowDialog.reset();
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** The dialog of this launch that shows the given message or title, or null. */
	public static AlertDialog shown(int textId) {
		String text = RuntimeEnvironment.getApplication().getString(textId);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
			if (dialog.isShowing() && (text.equals(String.valueOf(shadow.getMessage())) || text.equals(String.valueOf(shadow.getTitle())))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	public static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Launches with the given country (1-based, as the settings screen stores it) and waits for the feed. */
	public static MainActivity feed(String country) throws Exception {
		prefs().edit().putString("tab_1_country", country).putBoolean("showPolicy", false).commit();
		MainActivity activity = main().get();
		awaitFeed(activity);
		return activity;
	}

	/** Runs the main looper, its clock keeping pace, until done holds or millis have passed. */
	public static boolean runUntil(long millis, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
		return done.getAsBoolean();
	}

	/** Runs the main looper until the background fetch has ended and hidden the progress bar. */
	public static void awaitFeed(MainActivity activity) throws InterruptedException {
		View progress = activity.findViewById(R.id.progressBar);
		assertTrue("the feed did not finish loading", runUntil(30000, () -> progress.getVisibility() == View.GONE));
	}

	/** Each row as "name: status", in list order. */
	public static List<String> rows(MainActivity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.list)).getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			FeedItem item = (FeedItem) adapter.getItem(i);
			rows.add(item.getName() + ": " + item.getStatus());
		}
		return rows;
	}

	public static synchronized void siteUp() throws Exception {
		if (site == null) {
			site = SiteServer.launch();
			final Process started = site;
			Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
		}
	}

	public static synchronized void siteDown() throws InterruptedException {
		if (site != null) {
			site.destroy();
			site.waitFor();
			site = null;
		}
	}
}

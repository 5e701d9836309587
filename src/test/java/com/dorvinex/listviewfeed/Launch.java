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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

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

	/** Runs the main looper until the background fetch has ended and hidden the progress bar. */
	public static void awaitFeed(MainActivity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		View progress = activity.findViewById(R.id.progressBar);
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		} while (progress.getVisibility() != View.GONE && System.currentTimeMillis() < end);
		assertTrue("the feed did not finish loading", progress.getVisibility() == View.GONE);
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

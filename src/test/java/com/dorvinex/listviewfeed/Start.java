/*
 * Runs the app once as a single Robolectric test and reports what a user would see on screen. It
 * prints the toolbar title, every showing dialog and the visible texts of each row to standard
 * output, then draws the window into a PNG. The site process is started before the launch and
 * stopped afterwards, even when something fails. Native graphics mode lets the window draw real
 * pixels.
 */
package com.dorvinex.listviewfeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: runs the site stand-in, launches MainActivity from the manifest as a device would,
 * lets the main looper and the background work run, prints what the screen shows and writes it
 * to target/screen.png. -Dcountry=N stores a country as the settings screen would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The value is stored as is, so it must use the same 1-based form the settings screen
		// writes.
		String country = System.getProperty("country");
		if (country != null) {
			Launch.prefs().edit().putString("tab_1_country", country).commit();
		}
		Launch.siteUp();
		try {
			MainActivity activity = Launch.main().get();
			// Without a country there is no feed to wait for, so the screen is captured as it
			// first appears.
			if (country != null) {
				Launch.awaitFeed(activity);
				// A second more for the row images.
				Launch.runUntil(1000, () -> false);
			}
			System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle());
			// Only dialogs still showing are printed, each by its message.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getMessage());
				}
			}
			ListView list = activity.findViewById(R.id.list);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// A null convertView makes each row a fresh inflation, including rows that the
				// list has not laid out.
				View row = list.getAdapter().getView(i, null, list);
				StringBuilder text = new StringBuilder();
				texts(row, text);
				// A row with no visible text is taken to be the banner ad row.
				System.out.println("Row " + i + ":" + (text.length() > 0 ? text : " [banner ad]"));
			}
			View screen = activity.getWindow().getDecorView();
			// Sized to the decor view, so the image covers the whole window, toolbar and dialogs
			// included.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// FileOutputStream needs the target directory to exist already.
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} finally {
			Launch.siteDown();
		}
	}

	/**
	 * Walks the view tree depth first and skips any view that is not visible, together with its
	 * whole subtree; newlines become spaces so each row prints on one line.
	 */
	private static void texts(View view, StringBuilder text) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			text.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' '));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}

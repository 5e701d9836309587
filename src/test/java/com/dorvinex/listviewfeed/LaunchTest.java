/*
 * Robolectric tests of a first launch with no saved preferences. One test checks the empty-country
 * title, the progress bar, the privacy dialog, and that the country prompt leads to settings. The
 * other checks that accepting the privacy policy keeps it away on the next launch, while the
 * country prompt stays as long as no country is stored.
 */
package com.dorvinex.listviewfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstLaunchShowsTitlePrivacyAndCountryDialogs() {
		MainActivity activity = Launch.main().get();

		// With no country stored, the title ends in "- " and has no suffix.
		assertEquals("Flight Deals - ", ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle().toString());
		assertNotNull(activity.findViewById(R.id.list));
		// The progress bar stays visible, since no feed fetch has finished.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
		assertNotNull(Launch.shown(R.string.dialog_privacy_policy));

		// OK on the country prompt opens the settings screen.
		Launch.click(Launch.shown(R.string.please_select_country), DialogInterface.BUTTON_POSITIVE);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void privacyDialogShowsOnFirstLaunchOnly() {
		Launch.main();
		Launch.click(Launch.shown(R.string.dialog_privacy_policy), DialogInterface.BUTTON_POSITIVE);
		// Accepting saves showPolicy as false, which the next launch checks.
		assertFalse(Launch.prefs().getBoolean("showPolicy", true));

		Launch.main();
		assertNull(Launch.shown(R.string.dialog_privacy_policy));
		// No country has been picked yet, so the country prompt still shows.
		assertNotNull(Launch.shown(R.string.please_select_country));
	}
}

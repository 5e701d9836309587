package com.dorvinex.listviewfeed;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: country, LoadSale and LoadHighlight, kept in MainActivity.MY_PREFS_NAME.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(MainActivity.MY_PREFS_NAME);
		addPreferencesFromResource(R.xml.preferences);
	}
}

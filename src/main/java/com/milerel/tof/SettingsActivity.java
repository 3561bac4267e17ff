/*
 * Shows SettingsFragment as the whole screen and, while resumed, listens for preference changes so
 * the max-duration preference's summary shows the chosen entry label. The listener is registered
 * in onResume and removed in onPause, so the fragment must exist by then. onStart and onStop
 * report the screen to analytics.
 */
package com.milerel.tof;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.google.analytics.tracking.android.EasyTracker;

public class SettingsActivity extends Activity implements
	SharedPreferences.OnSharedPreferenceChangeListener {
	
	SettingsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Display the fragment as the main content.
		fragment = new SettingsFragment();
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		fragment
				.getPreferenceScreen()
				.getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		fragment
				.getPreferenceScreen()
				.getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// Only this key updates a summary; changes to any other preference are ignored here.
		if (key.equals("pref_max_duration")) {
			
			Preference connectionPref = fragment.findPreference(key);
			String[] strArray = getResources().getStringArray(R.array.max_duration_entries);
			// The stored value is a 1-based string index into max_duration_entries. For example,
			// "2" gives index 1, the second label. A missing value gives -1 - 1 = -2, which the
			// check below skips.
			int index = Integer.valueOf(
					sharedPreferences.getString(key, "-1")).intValue() - 1;


			
			if(index >= 0 ){
				
				connectionPref.setSummary(strArray[index]);
			}
		
		}
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
}

/*
 * Shows the preference screen from R.xml.preferences. When a max-duration value is stored, it sets
 * that preference's summary to the chosen entry label and attaches the privacy-policy click
 * handler.
 */
package com.milerel.tof;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        Preference maxDurationPref = findPreference("pref_max_duration");
        String[] maxDurations = getResources().getStringArray(R.array.max_duration_entries);
        // The stored value is a 1-based index into the entries array
        int pos = Integer.valueOf(maxDurationPref.getSharedPreferences().getString("pref_max_duration", "-1")).intValue() - 1;
        // A stored "1" gives pos 0, the first entry. The "-1" fallback gives pos -2, which skips
        // this block, so there is no summary and no privacy handler.
        if (pos >= 0) {
            maxDurationPref.setSummary(maxDurations[pos]);
            Preference privacyPref = findPreference("pref_privacy");
            privacyPref.setOnPreferenceClickListener(new PrivacyClickListener(this));
        }
    }
}

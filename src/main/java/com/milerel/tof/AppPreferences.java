package com.milerel.tof;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Contains preferences fetched from application settings.
 */
public final class AppPreferences {	
	/**
	 * True if the search preference is enabled.
	 */
	public boolean searchEnabled;
	
	/**
	 * True if the 24-hour format preference is enabled.
	 */
	public boolean use24Hour;
	
	/**
	 * True if shared calendar option is enabled.
	 */
	public boolean sharedCalendar;
	
	/**
	 * True if the all-day events preference is enabled.
	 */
	public boolean allDay;
	
	/**
	 * Selected maximum duration entry, stored as a 1-based index.
	 */
	public int maxDuration;
	
	/**
	 * True if this is the first time the application is used.
	 */
	public boolean firstRun;
	
	/**
     * Applies the default values and loads the current preferences into the instance variables.
     * @param context Context of applications to fetch preferences for.
     */
    public AppPreferences(Context context) {
    	// With readAgain false, XML defaults are applied only once and never overwrite values the
    	// user has set.
    	PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
    	loadPreferences(context);
    }
    
    /**
     * Can be called again to refresh these fields after settings change.
     */
    public void loadPreferences(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		searchEnabled = prefs.getBoolean("pref_search", false);
		use24Hour = prefs.getBoolean("pref_24", true);
		sharedCalendar = prefs.getBoolean("pref_cal_shared", true);
		allDay = prefs.getBoolean("pref_all_day", true);
		// The list preference stores a string; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		maxDuration = Integer.valueOf(prefs.getString("pref_max_duration", "1"));
		firstRun = prefs.getBoolean("pref_first", true);
    }
    
}

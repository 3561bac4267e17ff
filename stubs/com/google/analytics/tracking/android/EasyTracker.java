/*
 * Stand-in for the analytics SDK's shared tracker, which records a screen hit when an activity
 * starts and when it stops. It sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker extends Tracker {

	private static EasyTracker instance;

	public static EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void activityStart(Activity activity) {
		send(screenHit("start", activity));
	}

	public void activityStop(Activity activity) {
		send(screenHit("stop", activity));
	}

	private static Map<String, String> screenHit(String type, Activity activity) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", type);
		hit.put("&cd", activity.getClass().getSimpleName());
		return hit;
	}
}

/*
 * Stand-in for the analytics SDK's shared tracker, which records a screen hit when an activity
 * starts and when it stops. It sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class p extends Tracker {

	private static p instance;

	public static p a(Context context) {
		if (instance == null)
			instance = new p();
		return instance;
	}

	/** Screen start. */
	public void a(Activity activity) {
		send(screenHit("start", activity));
	}

	/** Screen stop. */
	public void b(Activity activity) {
		send(screenHit("stop", activity));
	}

	public void a(String key, String value) {
		set(key, value);
	}

	private static Map<String, String> screenHit(String type, Activity activity) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", type);
		hit.put("&cd", activity.getClass().getSimpleName());
		return hit;
	}
}

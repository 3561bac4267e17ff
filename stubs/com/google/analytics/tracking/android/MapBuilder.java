/*
 * Stand-in for the analytics SDK's builder of hit parameters.
 */
package com.google.analytics.tracking.android;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	protected final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createSocial(String network, String action, String target) {
		MapBuilder builder = new MapBuilder();
		builder.map.put("&t", "social");
		builder.map.put("&sn", network);
		builder.map.put("&sa", action);
		builder.map.put("&st", target);
		return builder;
	}

	public static MapBuilder createAppView() {
		MapBuilder builder = new MapBuilder();
		builder.map.put("&t", "appview");
		return builder;
	}

	/** Takes the campaign parameters of a URL. */
	public MapBuilder setCampaignParamsFromUrl(String url) {
		// Only source, medium and campaign are read here; the SDK's version also reads other
		// campaign parameters.
		Uri uri = Uri.parse(url);
		set("&cs", uri.getQueryParameter("utm_source"));
		set("&cm", uri.getQueryParameter("utm_medium"));
		set("&cn", uri.getQueryParameter("utm_campaign"));
		return this;
	}

	/** A null value leaves the parameter out. */
	public MapBuilder set(String key, String value) {
		if (value != null)
			map.put(key, value);
		return this;
	}

	public MapBuilder setAll(Map<String, String> params) {
		map.putAll(params);
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}

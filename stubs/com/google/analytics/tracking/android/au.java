/*
 * Stand-in for the analytics SDK's builder of hit parameters under its short names: a() builds,
 * a(String) takes the campaign parameters of a URL, a(String, String) sets one parameter, b()
 * starts a screen hit and a(Map) adds parameters to it.
 */
package com.google.analytics.tracking.android;

import android.net.Uri;

import java.util.Map;

public class au extends MapBuilder {

	public static au b() {
		au builder = new au();
		builder.map.put("&t", "appview");
		return builder;
	}

	public Map<String, String> a() {
		return build();
	}

	public au a(String url) {
		Uri uri = Uri.parse(url);
		a("&cs", uri.getQueryParameter("utm_source"));
		a("&cm", uri.getQueryParameter("utm_medium"));
		a("&cn", uri.getQueryParameter("utm_campaign"));
		return this;
	}

	/** A null value leaves the parameter out. */
	public au a(String key, String value) {
		if (value != null)
			map.put(key, value);
		return this;
	}

	public au a(Map<String, String> params) {
		map.putAll(params);
		return this;
	}
}

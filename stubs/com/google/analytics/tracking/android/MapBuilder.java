/*
 * Stand-in for the analytics SDK's builder of hit parameters.
 */
package com.google.analytics.tracking.android;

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

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}

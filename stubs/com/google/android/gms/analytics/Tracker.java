package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for an analytics tracker: each hit, with the screen name, goes to its GoogleAnalytics. */
public class Tracker {
	private final GoogleAnalytics analytics;
	private String screenName;

	Tracker(GoogleAnalytics analytics) {
		this.analytics = analytics;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(params);
		hit.put("&cd", screenName);
		analytics.hits.add(hit);
	}
}

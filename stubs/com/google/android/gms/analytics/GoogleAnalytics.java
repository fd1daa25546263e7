/*
 * Keeps hits and started activities in memory; the real Google Analytics sends hits to its
 * servers.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stand-in for Google Analytics: nothing is sent; it keeps the hits and the running activities. */
public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public final List<Map<String, String>> hits = new ArrayList<>();
	public final Set<Activity> running = new HashSet<>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this);
	}

	public void reportActivityStart(Activity activity) {
		running.add(activity);
	}

	public void reportActivityStop(Activity activity) {
		running.remove(activity);
	}
}

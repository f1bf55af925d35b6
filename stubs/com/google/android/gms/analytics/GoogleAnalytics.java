// Stand-in for the analytics service, which cannot be had here: one instance a process, handing
// out trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/** A new tracker. */
	public Tracker newTracker() {
		return new Tracker();
	}
}

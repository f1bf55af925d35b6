// Stand-in for the analytics tracker: it logs each hit with the screen name set before it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private String screenName;

	/** Sets the screen name the next hits are sent for. */
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/** Sends a hit. */
	public void send(Map<String, String> hit) {
		Log.i("analytics", screenName + " " + hit);
	}
}

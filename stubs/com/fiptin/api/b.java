// Stand-in for the ad service's client, which cannot be had here. It shows no ad: each call is
// logged with the app id.
package com.fiptin.api;

import android.app.Activity;
import android.util.Log;

public class b {
	private final String appId;

	public b(Activity activity, String appId) {
		this.appId = appId;
	}

	/** Starts the ad session. */
	public void a() {
		Log.i("ads", "session started for " + appId);
	}

	/** Shows the banner. */
	public void b() {
		Log.i("ads", "banner for " + appId);
	}

	/** Shows the exit ad. */
	public void c() {
		Log.i("ads", "exit ad for " + appId);
	}
}

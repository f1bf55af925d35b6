// Stand-in for the analytics service, which cannot be had here: one instance a process, handing
// out trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class c {
	private static c instance;

	public static synchronized c a(Context context) {
		if (instance == null)
			instance = new c();
		return instance;
	}

	/** A new tracker. */
	public g c() {
		return new g();
	}
}

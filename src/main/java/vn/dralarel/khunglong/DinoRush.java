/*
 * An Application subclass whose getTracker returns a new Google Analytics tracker from the app's
 * shared instance on each call.
 */
package vn.dralarel.khunglong;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class DinoRush extends Application {	
	
	final synchronized Tracker getTracker() {
		return GoogleAnalytics.getInstance(this).newTracker();
	}
}

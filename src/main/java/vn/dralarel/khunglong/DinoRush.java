package vn.dralarel.khunglong;

import android.app.Application;

/**
 * Holds the analytics tracker access shared by every activity through getApplication().
 */
public class DinoRush extends Application {	
	
	/**
	 * Synchronized so activities starting together see one tracker from the same call path.
	 */
	final synchronized com.google.android.gms.analytics.g getTracker() {
		return com.google.android.gms.analytics.c.a(this).c();
	}
}

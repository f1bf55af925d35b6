// Stand-in for the Play services check: services are there when their package is installed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {
	/** 0 when com.google.android.gms is installed, else 1 (service missing). */
	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			// Only checks that the package is installed; unlike the library, an outdated or
			// disabled version still gives 0.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return 0;
		} catch (PackageManager.NameNotFoundException ex) {
			return 1;
		}
	}

	/** A plain dialog telling the status. */
	public static Dialog getErrorDialog(int status, Activity activity) {
		return new AlertDialog.Builder(activity).setTitle("Google Play services")
				.setMessage("Google Play services are not available (status " + status + ").").create();
	}
}

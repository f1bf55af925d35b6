// Stand-in for the games sign-in base activity: sign-in answers later, as the real service does,
// by posting onSignInSucceeded() to the main thread.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseGameActivity extends Activity {
	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	public void beginUserInitiatedSignIn() {
		// Sign-in always succeeds here; onSignInFailed() is never called.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				onSignInSucceeded();
			}
		});
	}

	/** The signed-in client: here the activity itself. */
	public Context getApiClient() {
		return this;
	}
}

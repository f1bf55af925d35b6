/*
 * Start screen that launches the game activity, opens a leaderboard through Google Play Games
 * sign-in, and links to the store page. A play handler greys its button, makes it unclickable and
 * starts the game for a result. onActivityResult restores the button; when the game returns result
 * code 1 it first shows an error dialog and waits 10 seconds. A leaderboard request made while
 * signed out sets pendingLeaderboard, and onSignInSucceeded completes it.
 */
package vn.dralarel.khunglong;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.example.games.basegameutils.BaseGameActivity;

public class Menu extends BaseGameActivity{	
	com.fiptin.api.b ads;
	boolean signedIn = false;
	boolean pendingLeaderboard = false;
	
	private static String TAG = "Menu";
	
	private Toast loadingToast;
	private Intent gameIntent;
	private Button playButton;
	private Handler handler;
	private Runnable startGameRunnable;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before the content view is set, so these calls come
    	// before setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        
        ads = new com.fiptin.api.b(this, "APP_ID_PLACEHOLDER");
        ads.a();
        ads.b();
        
        //Initialize Toast
        loadingToast = Toast.makeText(getApplicationContext(), "loading game...", Toast.LENGTH_SHORT);
        loadingToast.setGravity(Gravity.CENTER, 0, 0);

        //Initialize Intent
        gameIntent = new Intent(this, main.class);
        
        //Initialize Play button
        playButton = findViewById(R.id.startButton);
        playButton.setClickable(true);
        playButton.setEnabled(true);
        // Both play handlers post this. The button stays unclickable and greyed until
        // onActivityResult clears it, which blocks a second launch while the game starts.
        startGameRunnable = new Runnable(){
        	public final void run(){
        		playButton.setClickable(false);
        		playButton.getBackground().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
        		startActivityForResult(gameIntent, 0);
        	}
        };
        handler = new Handler();
        
        //Initialize Google Play Games
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        // 0 is the Play Services success code. Any other status shows the library's error dialog
        // and makes no sign-in attempt.
        if (status == 0) {
            beginUserInitiatedSignIn();
        } else {
        	Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this);
        	dialog.show();
        }
    }
    
    @Override 
    protected void onStart() {
        super.onStart();

        //Tracking Google Analytics
        Tracker tracker = ((DinoRush)getApplication()).getTracker();
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    
	public void playGame(View v){
		loadingToast.show();
		
		Config.debugMode = false;
		
		// Posting defers the launch until the current click handling returns.
		handler.post(startGameRunnable);
    }
	
	public void playGameWithFPS(View v) {
		loadingToast.show();
		
		// Same path as playGame, but with Config.debugMode set to true.
		Config.debugMode = true;
		
		handler.post(startGameRunnable);
	}
	
	public void showScore(View v) {
        if (signedIn == true) {
            // Request code 1 also reaches onActivityResult, which ignores the request code and
            // only looks at the result code.
            startActivityForResult(com.google.android.gms.games.b.h.a(getApiClient(), "LEADERBOARD_ID_PLACEHOLDER"), 1);
        }else{
            beginUserInitiatedSignIn();
            pendingLeaderboard = true;
        }
	}
	
	public void rate(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=vn.dralarel.khunglong")));
	}
	
	/**
	 * Ignores id and always builds the same cancelable dialog, which is the one showDialog(0)
	 * below displays.
	 */
	protected Dialog onCreateDialog(int id) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("Error while changing view")
        .setMessage("System needs some time to free memory. Please try again in 10 seconds.")
        .setCancelable(true).create();
        return alertDialog; 
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only result code 1 takes the delayed path: the dialog asks the user to wait ten seconds,
		// and the button stays disabled for the same 10000 ms. Any other code, including a
		// cancelled activity, re-enables it at once.
		if (resultCode == 1) {
			showDialog(0);
			handler.postDelayed(new Runnable() {
				public final void run() {
					playButton.setClickable(true);
					playButton.getBackground().clearColorFilter();
				}
			}, 10000);
		} else {
			playButton.setClickable(true);
			playButton.getBackground().clearColorFilter();
		}
	}
	
	@Override
	public void onBackPressed() {
		ads.c();
		super.onBackPressed();
	}

	@Override
	public final void onSignInFailed() {
		signedIn = false;
	}

	@Override
	public final void onSignInSucceeded() {
		signedIn = true;
        if (pendingLeaderboard){
            startActivityForResult(com.google.android.gms.games.b.h.a(getApiClient(), getString(R.string.leaderboards_id)), 1);
            pendingLeaderboard = false;
        }
	}
}

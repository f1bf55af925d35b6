/*
 * Drives the menu activity in landscape through GameHost, checking its buttons, the lines it logs
 * for ads and screen tracking, sign-in with and without a Play services package installed, and the
 * Play, Leaderboard, Rate and Back buttons. Each test opens a fresh menu. Several tests idle the
 * main looper so that work the menu posted, such as sign-in or re-enabling Play, has run before
 * the asserts. Results from the game screen are handed to the menu with receiveResult, as the
 * finished game screen would hand them.
 */
package vn.dralarel.khunglong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.ColorFilter;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The menu's jobs (the HUD of Play with FPS is in GameTest). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "land")
public class MenuTest {
	/**
	 * Keeps only the message text of each entry under the tag, in logged order, so a test can
	 * compare the whole sequence with List.of and catch a missing, extra or reordered line.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** The filter on the button's current nine-patch, where Drawable.setColorFilter puts it. */
	private static ColorFilter greyFilter(View button) {
		// A null result means no filter is set, which the tests read as the button no longer being
		// greyed.
		return ((NinePatchDrawable) button.getBackground().getCurrent()).getPaint().getColorFilter();
	}

	/**
	 * A package installed under this name is what the menu's services check finds; without this
	 * call the check fails and shows its dialog, as the first test expects.
	 */
	private static void installPlayServices() {
		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
	}

	/** Four worded buttons, fullscreen, the ads started, the screen tracked; no Play services shows the check's dialog. */
	@Test
	public void opensWithItsButtonsAdsAndTracking() {
		GameHost host = GameHost.openMenu();
		ViewGroup layout = (ViewGroup) host.menu.findViewById(R.id.startButton).getParent();
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++)
			words.add(((Button) layout.getChildAt(i)).getText().toString());
		// The children are read in layout order, so this also fixes the buttons' order.
		assertEquals(List.of("Play", "Play with FPS", "Leaderboard", "Rate"), words);
		assertTrue((host.menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The list compare checks the count and the order: the ad session is logged before the
		// banner.
		assertEquals(List.of("session started for APP_ID_PLACEHOLDER", "banner for APP_ID_PLACEHOLDER"), logs("ads"));
		assertEquals(List.of("Menu {hitType=screenview}"), logs("analytics"));
		// Without the services package the check's dialog is already showing once the menu has
		// opened.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Idling runs the posted sign-in attempt, which here leaves signedIn false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(host.menu.signedIn);
	}

	/** With Play services the menu signs in, and Leaderboard opens the leaderboard. */
	@Test
	public void signsInAndOpensTheLeaderboard() {
		installPlayServices();
		GameHost host = GameHost.openMenu();
		// With the package installed no dialog is shown at all.
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.menu.signedIn);
		ShadowActivity.IntentForResult leaderboard = host.tap("Leaderboard");
		// The leaderboard uses request code 1, while the game is started with 0.
		assertEquals(1, leaderboard.requestCode);
		assertEquals("LEADERBOARD_ID_PLACEHOLDER", leaderboard.intent.getStringExtra("leaderboardId"));
	}

	/** Not signed in, Leaderboard signs in first and opens the leaderboard once. */
	@Test
	public void leaderboardSignsInFirst() {
		GameHost host = GameHost.openMenu();
		ShadowActivity.IntentForResult leaderboard = host.tap("Leaderboard");
		assertTrue(host.menu.signedIn);
		assertEquals(1, leaderboard.requestCode);
		assertEquals(host.menu.getString(R.string.leaderboards_id), leaderboard.intent.getStringExtra("leaderboardId"));
		// After idling, nothing further is queued, so the sign-in that Leaderboard set off does
		// not open the leaderboard a second time.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(host.menu).getNextStartedActivityForResult());
	}

	/** Play greys the button and starts the game; Play with FPS sets the debug mode; the game's result brings Play back. */
	@Test
	public void playStartsTheGameAndItsResultBringsPlayBack() {
		GameHost host = GameHost.openMenu();
		View play = host.menu.findViewById(R.id.startButton);
		ShadowActivity.IntentForResult game = host.tap("Play");
		assertTrue(ShadowToast.showedToast("loading game..."));
		assertFalse(Config.debugMode);
		assertEquals(main.class.getName(), game.intent.getComponent().getClassName());
		assertEquals(0, game.requestCode);
		assertFalse(play.isClickable());
		assertNotNull(greyFilter(play));
		// Result 0, a normal end of the game screen, makes Play clickable again and clears its
		// grey filter.
		shadowOf(host.menu).receiveResult(game.intent, 0, null);
		assertTrue(play.isClickable());
		assertNull(greyFilter(play));

		assertEquals(0, host.tap("Play with FPS").requestCode);
		assertTrue(Config.debugMode);
		// Result 1 is what the game screen sets when it runs out of memory while building; the
		// menu answers with a warning dialog.
		shadowOf(host.menu).receiveResult(game.intent, 1, null);
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertTrue(shadowOf(warning).getMessage().toString().contains("try again in 10 seconds"));
		// Play stays disabled through 9 s and is enabled once 10 s have passed in all, as the
		// dialog's message says.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertFalse(play.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(play.isClickable());
		assertNull(greyFilter(play));
	}

	/** Rate opens the store page. */
	@Test
	public void rateOpensTheStorePage() {
		GameHost host = GameHost.openMenu();
		host.tap("Rate");
		Intent store = shadowOf(host.menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store page is opened with ACTION_VIEW for the app's own package.
		assertEquals("https://play.google.com/store/apps/details?id=vn.dralarel.khunglong", store.getDataString());
	}

	/** Back shows the exit ad and ends the menu. */
	@Test
	public void backShowsTheExitAdAndEnds() {
		GameHost host = GameHost.openMenu();
		host.menu.onBackPressed();
		assertTrue(logs("ads").contains("exit ad for APP_ID_PLACEHOLDER"));
		// Back finishes the menu after logging the exit ad.
		assertTrue(host.menu.isFinishing());
	}
}

package vn.dralarel.khunglong;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Plays the host's part for the game: Menu's Play tap, the game screen started from the intent
 * Menu sent, the GL thread's frames with a no-op GL, touches, and what the HUD shows.
 */
final class GameHost {
	/**
	 * A no-op GL for the renderer. Zero, false or null is returned by type because a proxy
	 * returning null for a primitive return type throws NullPointerException. GL11 is included so
	 * casts to GL11 succeed.
	 */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GameHost.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) -> {
				Class<?> type = method.getReturnType();
				if (type == boolean.class)
					return false;
				if (type == int.class)
					return 0;
				if (type == float.class)
					return 0f;
				return null;
			});

	final Menu menu;
	ActivityController<main> controller;
	main game;
	private boolean surfaceReady;

	GameHost(Menu menu) {
		this.menu = menu;
	}

	static GameHost openMenu() {
		return new GameHost(Robolectric.setupActivity(Menu.class));
	}

	/** Taps the menu button with this text, runs what it posted, and returns the screen it asked for. */
	ShadowActivity.IntentForResult tap(String text) {
		// The buttons are found as the siblings of the Play button. Every button whose text
		// matches is clicked.
		ViewGroup layout = (ViewGroup) menu.findViewById(R.id.startButton).getParent();
		for (int i = 0; i < layout.getChildCount(); i++) {
			android.widget.Button button = (android.widget.Button) layout.getChildAt(i);
			if (button.getText().toString().equals(text))
				button.performClick();
		}
		// Idling runs what the click posted; the result is null when nothing was started for a
		// result.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(menu).getNextStartedActivityForResult();
	}

	/** Taps the button and starts the game screen from the intent Menu sent. */
	main start(String text) {
		Intent intent = tap(text).intent;
		controller = Robolectric.buildActivity(main.class, intent).setup();
		return game = controller.get();
	}

	/** As start, and returns once the game is built. */
	main play(String text) {
		start(text);
		waitFor(() -> {
			// Read under the game's lock, which build holds until overlay, its last field, is set.
			synchronized (game) {
				return game.overlay != null;
			}
		});
		return game;
	}

	void frame() {
		GameRenderer renderer = game.renderer;
		// Surface created and sized once before the first draw, in the order GLSurfaceView's GL
		// thread uses.
		if (!surfaceReady) {
			renderer.onSurfaceCreated(GL, null);
			renderer.onSurfaceChanged(GL, App.screenWidth, App.screenHeight);
			surfaceReady = true;
		}
		renderer.onDrawFrame(GL);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(event);
		event.recycle();
	}

	/** Ends the game screen if a test left it running, so that its thread stops. */
	void close() {
		// back has already destroyed the screen; destroying it again is skipped.
		if (controller != null && !game.isDestroyed())
			controller.pause().stop().destroy();
	}

	/** Presses back on the game screen, ends it and hands its result to Menu; returns the result. */
	int back() {
		// The screen finishes with result 0 unless it set another. Destroy joins the game thread
		// before the result is handed to the menu.
		game.onBackPressed();
		controller.pause().stop().destroy();
		int result = shadowOf(game).getResultCode();
		shadowOf(menu).receiveResult(controller.getIntent(), result, null);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	int shownScore() {
		return shownScore(game.overlay);
	}

	/** The score the HUD's four digits show. */
	static int shownScore(Overlay overlay) {
		@SuppressWarnings("unchecked")
		List<DigitSprite> digits = (List<DigitSprite>) get(ScoreBoard.class, "digits", get(Overlay.class, "scoreBoard", overlay));
		int score = 0;
		// Digits run from the most significant, so 1, 2, 3, 4 read as 1234.
		for (DigitSprite digit : digits)
			score = score * 10 + digit.digit;
		return score;
	}

	static ShadowSoundPool sounds() {
		// soundPool is static, so no owner object is passed.
		return shadowOf((SoundPool) get(SoundManager.class, "soundPool", null));
	}

	/** Reads a field that the game keeps to itself. */
	static Object get(Class<?> type, String name, Object owner) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Draws frames every 10 ms until the condition holds; fails after 20 s. */
	void waitFor(BooleanSupplier condition) {
		// Frames are drawn while waiting because the game thread waits for a first frame and the
		// HUD only moves as frames are drawn.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			frame();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

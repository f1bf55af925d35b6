package vn.dralarel.khunglong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The game screen's jobs, and the HUD of Play with FPS, started from the menu as the app joins itself. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "land")
public class GameTest {
	private GameHost host;
	private main game;

	@Before
	public void openMenu() {
		host = GameHost.openMenu();
	}

	@After
	public void close() {
		host.close();
	}

	private int frameDelay() {
		// frameDelay is private to AnimatedSprite, so it is read by reflection.
		return (Integer) GameHost.get(AnimatedSprite.class, "frameDelay", game.dino.sprite);
	}

	private int playbacks(int sound) {
		return GameHost.sounds().getResourcePlaybacks(sound).size();
	}

	/** Lets the game thread run on for a while, for what must not happen. */
	private void runOn() {
		long until = System.currentTimeMillis() + 200;
		host.waitFor(() -> System.currentTimeMillis() > until);
	}

	private void landed() {
		host.waitFor(() -> game.dino.posY == Config.groundY);
	}

	/** Play builds the game, which runs, speeds up and scores as frames are drawn. */
	@Test
	public void playBuildsTheGameThatScoresAsItRuns() {
		game = host.play("Play");
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof GLSurfaceView);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(game.renderer, App.getScene());
		// The land qualifier gives a 470 x 320 screen, so dinoWidth is 0.09 of 320, that is 28.8.
		assertEquals(470, App.screenWidth);
		assertEquals(320, App.screenHeight);
		assertEquals(1, App.unitScale);
		assertEquals(320 * 0.09f, Dino.dinoWidth, 0.001f);
		assertTrue(Dino.dinoHeight > 0);
		assertEquals(-2f, game.playAgainButton.posZ, 0);
		assertFalse(game.playAgainButton.getPressed());
		assertTrue(game.playAgainButton.posX > App.screenWidth / 2);

		host.waitFor(() -> host.shownScore() >= 1);
		int earlyDelay = frameDelay();
		host.waitFor(() -> host.shownScore() >= 10);
		assertTrue(game.level.speed > game.level.initialSpeed);
		// The frame delay shrinks as speed rises, so a later delay is shorter.
		assertTrue(frameDelay() < earlyDelay);
	}

	/** Play with FPS shows the frames per second on the HUD. */
	@Test
	public void playWithFpsShowsFramesPerSecond() {
		game = host.play("Play with FPS");
		host.waitFor(() -> game.renderer.fps > 0 && host.shownScore() == game.renderer.fps);
	}

	/** A touch lifts the dino with the jump sound; a release alone starts no jump. */
	@Test
	public void touchJumps() {
		game = host.play("Play");
		landed();
		// A release without a press must leave the dino on the ground.
		host.touch(MotionEvent.ACTION_UP, 100, 100);
		runOn();
		assertEquals(Config.groundY, game.dino.posY, 0);
		host.touch(MotionEvent.ACTION_DOWN, 100, 100);
		host.waitFor(() -> game.dino.posY > Config.groundY + 30);
		host.touch(MotionEvent.ACTION_UP, 100, 100);
		assertEquals(1, playbacks(R.raw.jump));
	}

	/** A trampoline throws the dino up with its sound. */
	@Test
	public void trampolineThrowsTheDinoUp() {
		game = host.play("Play");
		landed();
		JumpObstacle trampoline = GameLevel.jumpObstacles[0];
		synchronized (game) {
			// The trampoline is placed 10 below the dino's feet, under it.
			trampoline.posX = game.dino.posX;
			trampoline.posY = game.dino.posY - 10;
		}
		host.waitFor(() -> game.dino.posY > Config.groundY + 80);
		assertTrue(trampoline.active);
		assertEquals(1, playbacks(R.raw.trampoline));
	}

	/** A slow obstacle resets the speed, with its sound. */
	@Test
	public void slowObstacleResetsTheSpeed() {
		game = host.play("Play");
		// Speed is first pushed past 1.5 times its start so that a reset to under 1.3 times is
		// plain to see.
		host.waitFor(() -> game.level.speed > game.level.initialSpeed * 1.5f);
		synchronized (game) {
			GameLevel.obstacles[0].posX = game.dino.posX;
			GameLevel.obstacles[0].posY = game.dino.posY;
		}
		host.waitFor(() -> game.level.speed < game.level.initialSpeed * 1.3f);
		assertEquals(1, playbacks(R.raw.slow));
	}

	/** A bonus counts once, with its sound, its label growing and shrinking away, and the HUD shows it. */
	@Test
	public void bonusCountsOnceAndItsLabelShows() {
		game = host.play("Play");
		landed();
		BonusScore bonus = GameLevel.bonuses[0];
		synchronized (game) {
			// Moving the centre by the gap moves the bonus onto the dino, 5 above its feet.
			bonus.centerX += game.dino.posX - bonus.posX;
			bonus.centerY += game.dino.posY + 5 - bonus.posY;
		}
		host.waitFor(() -> bonus.label.width > 20);
		assertEquals(-1f, bonus.posZ, 0);
		assertEquals(1, playbacks(R.raw.bonus));
		host.waitFor(() -> !bonus.label.showing);
		assertEquals(0f, bonus.label.width, 0);
		assertEquals(1, game.dino.coinCount);

		DigitSprite coins = (DigitSprite) GameHost.get(Overlay.class, "label", game.overlay);
		synchronized (game) {
			// 13 coins show as the digit 3 and bring the score past 2600.
			game.dino.coinCount = 13;
		}
		host.waitFor(() -> coins.digit == 3 && host.shownScore() >= 2600);
	}

	/** 9000 plays its sound once; a fall ends the run; only PLAY AGAIN restarts it. */
	@Test
	public void fallEndsTheRunAndPlayAgainRestartsIt() {
		game = host.play("Play");
		synchronized (game) {
			// 45 coins are enough to pass 9000 and play its sound.
			game.dino.coinCount = 45;
		}
		host.waitFor(() -> playbacks(R.raw.ninek) == 1);
		synchronized (game) {
			for (Obstacle block : GameLevel.blocks) {
				// Moving every block 10000 to the right leaves nothing under the dino, so it
				// falls.
				block.posX += 10000;
				block.updateBounds();
			}
		}
		TouchButton button = game.playAgainButton;
		host.waitFor(() -> button.getPressed());
		float distance = game.level.getDistance();
		runOn();
		assertEquals(1f, button.posZ, 0);
		// After the fall the distance must not change.
		assertEquals(distance, game.level.getDistance(), 0);
		assertEquals(1, playbacks(R.raw.petenicesplash));
		assertEquals(1, playbacks(R.raw.ninek));

		// GL y is turned into screen y as screenHeight - y. One pixel left of the button misses.
		host.touch(MotionEvent.ACTION_DOWN, button.posX - 1, App.screenHeight - button.posY - 1);
		assertTrue(button.getPressed());
		host.touch(MotionEvent.ACTION_DOWN, button.posX + button.width / 2, App.screenHeight - button.posY - button.height / 2);
		assertFalse(button.getPressed());
		assertEquals(-2f, button.posZ, 0);
		assertEquals(0, game.dino.coinCount);
		synchronized (game) {
			// The restart cleared ninekPlayed, so 9000 must play its sound a second time.
			game.dino.coinCount = 45;
		}
		host.waitFor(() -> playbacks(R.raw.ninek) == 2);
	}

	/** Back ends the screen with result 0, stops the loop and releases sounds and bitmaps. */
	@Test
	public void backEndsTheGameAndReleasesIt() {
		game = host.play("Play");
		assertEquals(0, host.back());
		assertFalse(((Thread) GameHost.get(main.class, "gameThread", game)).isAlive());
		assertNull(GameHost.get(SoundManager.class, "soundPool", null));
		assertTrue(((Bitmap) GameHost.get(Obstacle.class, "headTexture", null)).isRecycled());
		assertTrue(((Bitmap) GameHost.get(Dino.class, "spriteSheet", game.dino)).isRecycled());
	}

	/** Back before the first frame ends the thread without building the game. */
	@Test
	public void backBeforeTheFirstFrameBuildsNothing() {
		game = host.start("Play");
		assertEquals(0, host.back());
		assertFalse(((Thread) GameHost.get(main.class, "gameThread", game)).isAlive());
		assertNull(game.dino);
	}

	/** A device with no memory left for the bitmaps that the game thread loads. */
	@Implements(BitmapFactory.class)
	public static class OutOfMemoryBitmapFactory extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeStream(InputStream stream) {
			// Only the game thread fails, so bitmaps loaded on the main thread still decode.
			if (Looper.myLooper() != Looper.getMainLooper())
				throw new OutOfMemoryError("no room for the game's bitmaps");
			return ShadowBitmapFactory.decodeStream(stream);
		}
	}

	/** Running out of memory while the game is built ends the screen with result 1. */
	@Test
	@org.robolectric.annotation.Config(shadows = OutOfMemoryBitmapFactory.class)
	public void outOfMemoryWhileBuildingEndsWithResultOne() {
		game = host.start("Play");
		host.waitFor(() -> game.isFinishing());
		assertEquals(1, shadowOf(game).getResultCode());
	}
}

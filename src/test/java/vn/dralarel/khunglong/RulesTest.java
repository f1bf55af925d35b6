/*
 * Builds a Dino and a GameLevel straight on a GameRenderer, with App's fields set for a 470 x 320
 * landscape screen at unit scale 1, and steps them by hand with update and checkCollisions instead
 * of through a game thread. The helpers land, peak, jumpPeak and trampolinePeak step the dino and
 * record the highest posY it reaches. The other tests check the level's opening blocks, spawn
 * order and speed, the HUD's digits and throttle, the button's hit edges, the bitmap given for a
 * missing asset and sound ids with nothing loaded.
 */
package vn.dralarel.khunglong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The rules that the game's jobs rest on, on a game built as the game screen builds it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "land")
public class RulesTest {
	private GameRenderer scene;
	private Dino dino;
	private GameLevel level;

	@Before
	public void buildGame() {
		App.setContext(RuntimeEnvironment.getApplication());
		// App's sizes are set before the Dino is made, since its static jump height and its
		// constructor read them.
		App.screenWidth = 470;
		App.screenHeight = 320;
		App.unitScale = 1;
		// The level measures its 30-second speed-cap rise from startTime; the speed test moves it
		// back 31 s.
		App.startTime = System.currentTimeMillis();
		scene = new GameRenderer();
		App.setScene(scene);
		SoundManager.init(App.getContext());
		SoundManager.loadSounds();
		dino = new Dino(scene);
		level = new GameLevel(scene, 470, 320);
	}

	/**
	 * The do-while takes at least one step and asserts each one, so a fall, where update returns
	 * false, fails the test before the dino reaches groundY.
	 */
	private void land() {
		do
			assertTrue(dino.update());
		while (dino.posY != Config.groundY);
	}

	/**
	 * Starts from the current posY, so a dino that never leaves the ground returns groundY.
	 */
	private float peak(int steps) {
		float peak = dino.posY;
		for (int i = 0; i < steps; i++) {
			dino.update();
			peak = Math.max(peak, dino.posY);
		}
		return peak;
	}

	/**
	 * Holds for heldSteps, then releases and runs 200 more steps; the max covers a peak reached
	 * during the hold or after it.
	 */
	private float jumpPeak(int heldSteps) {
		land();
		dino.setJumpHeld(true);
		float peak = peak(heldSteps);
		dino.setJumpHeld(false);
		return Math.max(peak, peak(200));
	}

	/**
	 * The dino starts at 150 and steps once before the trampoline is placed 10 below it at its own
	 * x. Setting active to false lets the same trampoline fire again when a test calls this twice.
	 */
	private float trampolinePeak(boolean held) {
		dino.posY = 150;
		dino.update();
		dino.setJumpHeld(held);
		JumpObstacle trampoline = GameLevel.jumpObstacles[0];
		trampoline.active = false;
		trampoline.posX = dino.posX;
		trampoline.posY = dino.posY - 10;
		dino.checkCollisions();
		return peak(200);
	}

	@Test
	public void landingOnABlockAgainstHittingItsSide() {
		land();
		assertTrue(dino.update());
		assertEquals(Config.groundY, dino.posY, 0);
		Obstacle wall = GameLevel.blocks[1];
		// The wall's left edge sits 2 inside the dino's front and rises to 200, far above the
		// ground, so the dino meets its side. Bounds are refreshed after the move, since
		// collisions are checked against them.
		wall.posX = dino.posX + Dino.dinoWidth - 2;
		wall.setHeight(200);
		wall.updateBounds();
		assertFalse(dino.update());
	}

	@Test
	public void jumpsClimbWithTheHoldAndTrampolinesWithTheBoost() {
		land();
		dino.setJumpHeld(false);
		// With no hold, 20 steps leave the dino exactly on the ground.
		assertEquals(Config.groundY, peak(20), 0);
		float shortJump = jumpPeak(3);
		float longJump = jumpPeak(30);
		assertTrue(shortJump > Config.groundY);
		assertTrue(longJump > shortJump + 10);
		// Holding through a trampoline's throw must add more than 10 to the peak over not holding.
		assertTrue(trampolinePeak(true) > trampolinePeak(false) + 10);
	}

	@Test
	public void trampolineNarrowerAndTallerThanTheDinoIsHitInItsMiddle() {
		dino.update();
		JumpObstacle trampoline = GameLevel.jumpObstacles[0];
		trampoline.posX = dino.posX + 5;
		trampoline.posY = dino.posY - 10;
		// The trampoline is more than 10 narrower and 20 taller than the dino and sits 5 inside
		// its left edge, so the dino overlaps its middle rather than an edge.
		assertTrue(trampoline.width < Dino.dinoWidth - 10 && trampoline.height > Dino.dinoHeight + 20);
		dino.checkCollisions();
		assertTrue(trampoline.active);
	}

	@Test
	public void bonusLabelGrowsThenShrinksAway() {
		Dinosaur label = GameLevel.bonuses[0].label;
		label.offsetX = 200;
		label.offsetY = 150;
		label.showing = true;
		float widest = 0;
		// Steps at most 200 times, stopping as soon as the label hides.
		for (int i = 0; i < 200 && label.showing; i++) {
			level.update();
			widest = Math.max(widest, label.width);
		}
		assertFalse(label.showing);
		// The widest size reached is within 3 of fullWidth, since the label grows in steps.
		assertEquals(label.fullWidth, widest, 3);
		assertEquals(0, label.width, 0);
		assertEquals(-1000, label.offsetX, 0);
	}

	/** Art two thirds as wide as it is tall, in place of every asset. */
	@Implements(BitmapFactory.class)
	public static class TallBitmapFactory extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeStream(InputStream stream) {
			// Each asset decodes to 32 x 48, a height 1.5 times the width.
			return Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
		}
	}

	@Test
	@org.robolectric.annotation.Config(shadows = TallBitmapFactory.class)
	public void bonusLabelTakesTheAspectOfItsImage() {
		// The label's height follows the image's 48 / 32 = 1.5 ratio on top of
		// heightPercentOf(20).
		assertEquals(App.heightPercentOf(20) * 1.5f, GameLevel.bonuses[0].label.fullHeight, 0.001f);
	}

	@Test
	public void openingBlocksThenTutorialBonusJumpAndSlow() {
		Obstacle[] blocks = GameLevel.blocks;
		// The first block spans the whole 470 width from 0; the second starts a dino width plus 5
		// beyond the screen, at ground height.
		assertEquals(0, blocks[0].posX, 0);
		assertEquals(470, blocks[0].width, 0);
		assertEquals(Config.groundY, blocks[1].height, 0);
		assertEquals(470 + Dino.dinoWidth + 5, blocks[1].posX, 0);
		assertEquals(Config.groundY + App.widthPercentOf(8), blocks[2].height, 0);
		assertEquals(blocks[3].bounds.top + App.widthPercentOf(9), blocks[4].height, 0);

		// Each letter is added once, when its object's position first rises above -500, so the
		// string records the order in which a bonus, a trampoline and a slow obstacle come into
		// play. The loop stops after three letters or 100000 updates.
		String order = "";
		for (int i = 0; i < 100000 && order.length() < 3; i++) {
			level.update();
			if (!order.contains("b") && GameLevel.bonuses[0].centerX > -500)
				order += "b";
			if (!order.contains("j") && GameLevel.jumpObstacles[0].posX > -500)
				order += "j";
			if (!order.contains("s") && GameLevel.obstacles[0].posX > -500)
				order += "s";
		}
		assertEquals("bjs", order);
	}

	@Test
	public void speedRisesToItsCapWhichRisesAfterThirtySecondsAndSlowingResetsIt() {
		// 500 updates bring the speed to within 1% of its cap.
		for (int i = 0; i < 500; i++)
			level.update();
		assertEquals(level.speedCap, level.speed, level.speedCap * 0.01f);
		// Moving startTime back 31 s makes the level see more than 30 s elapsed, so the cap rises
		// by heightPercentOf(0.075) over its start.
		App.startTime -= 31 * 1000;
		level.update();
		assertEquals(level.initialSpeedCap + App.heightPercentOf(0.075f), level.speedCap, 0.001f);
		float accel = level.accel;
		// The reset takes effect on the next update: the speed returns to its start and accel
		// falls below 60% of its value.
		level.requestSpeedReset();
		level.update();
		assertEquals(level.initialSpeed, level.speed, 0);
		assertTrue(level.accel < accel * 0.6f);
	}

	@Test
	public void hudShowsTheSeedAndTheScoreDigitsAtMostEvery25Ms() throws InterruptedException {
		Overlay overlay = new Overlay(scene, App.loadBitmap("game_hud.png"), App.loadBitmap("game_digits.png"));
		// Waiting 30 ms, past the 25 ms throttle, lets the first call show 1234; the second, right
		// after it, is held back for the score while the coin digit still changes to 0.
		Thread.sleep(30);
		overlay.setValues(7, 1234);
		overlay.setValues(0, 5678);
		assertEquals(1234, GameHost.shownScore(overlay));
		DigitSprite coins = (DigitSprite) GameHost.get(Overlay.class, "label", overlay);
		assertEquals(0, coins.digit);
		assertEquals(0.0f, coins.uvCoords[0], 0);
		overlay.setValues(7, 0);
		// Digit d takes u from d / 10 to (d + 1) / 10 of the digit strip, so 7 gives 0.7 to 0.8.
		assertEquals(0.7f, coins.uvCoords[0], 0.0001f);
		assertEquals(0.8f, coins.uvCoords[2], 0.0001f);
	}

	@Test
	public void playAgainButtonTakesItsRightAndTopEdgesOnly() {
		// The button covers x 100 to 180 and y 50 to 90; its right and top edges hit, while its
		// left and bottom edges do not.
		TouchButton button = new TouchButton(100, 50, 80, 40);
		assertFalse(button.hitTest(100, 60));
		assertTrue(button.hitTest(180, 60));
		assertFalse(button.hitTest(181, 60));
		assertFalse(button.hitTest(140, 50));
		assertTrue(button.hitTest(140, 90));
		assertFalse(button.hitTest(140, 91));
	}

	@Test
	public void missingAssetGivesARedCross() {
		// A missing asset gives a 16 x 16 bitmap red at both top corners but not at (1, 0), the
		// ends of a cross drawn corner to corner.
		Bitmap cross = App.loadBitmap("missing.png");
		assertEquals(16, cross.getWidth());
		assertEquals(16, cross.getHeight());
		assertEquals(Color.RED, cross.getPixel(0, 0));
		assertEquals(Color.RED, cross.getPixel(15, 0));
		assertFalse(cross.getPixel(1, 0) == Color.RED);
	}

	@Test
	public void unknownSoundIsIgnored() {
		// Of the two ids only one plays, once, the bonus sound; the other, with no sound loaded,
		// is skipped without an error, and jump is never played.
		SoundManager.play(4);
		SoundManager.play(8);
		assertEquals(1, GameHost.sounds().getResourcePlaybacks(R.raw.bonus).size());
		assertFalse(GameHost.sounds().wasResourcePlayed(R.raw.jump));
	}
}

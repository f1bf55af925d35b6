package vn.dralarel.khunglong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game screen's jobs, G1 to G12, started from the menu as the app joins itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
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
		return (Integer) GameHost.get(AnimatedSprite.class, "frameDelay", game.dino.sprite);
	}

	/** G1, G2: Play builds the game, which runs, speeds up and scores as frames are drawn. */
	@Test
	public void playBuildsTheGameThatScoresAsItRuns() {
		game = host.play("Play");
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof GLSurfaceView);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(game.renderer, App.getScene());
		assertEquals(470, App.widthPercent);
		assertEquals(320, App.heightPercent);
		assertEquals(1, App.unitScale);
		assertTrue(Dino.dinoHeight > 0);
		assertEquals(-2f, game.playAgainButton.posZ, 0);
		assertFalse(game.playAgainButton.getPressed());
		assertTrue(game.playAgainButton.posX > App.widthPercent / 2);

		host.waitFor(() -> host.shownScore() >= 1);
		int earlyDelay = frameDelay();
		host.waitFor(() -> host.shownScore() >= 10);
		assertTrue(game.level.speed > game.level.initialSpeed);
		assertTrue(frameDelay() < earlyDelay);
	}
}

package vn.dralarel.khunglong;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start: runs the app as the launcher would, with a player who jumps at the edges
 * of the blocks. Not a test; run it with mvn test -Dtest=GameRun.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameRun {
	@Test
	public void run() throws Exception {
		GameHost host = GameHost.openMenu();
		System.out.println("Menu open; tapping Play");
		main game = host.play("Play");
		System.out.println("Game screen built: " + App.screenWidth + " x " + App.screenHeight);
		long start = System.currentTimeMillis();
		long nextPrint = start + 1000;
		long releaseAt = 0;
		// Ends at game over or after two minutes.
		while (!game.playAgainButton.getPressed() && System.currentTimeMillis() - start < 120000) {
			host.frame();
			long now = System.currentTimeMillis();
			// Holds the jump for 400 ms once an edge is near; a longer hold climbs higher.
			if (releaseAt == 0 && edgeAhead(game)) {
				host.touch(MotionEvent.ACTION_DOWN, 100, 100);
				releaseAt = now + 400;
			} else if (releaseAt != 0 && now > releaseAt) {
				host.touch(MotionEvent.ACTION_UP, 100, 100);
				releaseAt = 0;
			}
			if (now > nextPrint) {
				System.out.println("Score shown: " + host.shownScore());
				nextPrint += 1000;
			}
			// About 60 frames a second.
			Thread.sleep(16);
		}
		System.out.println(game.playAgainButton.getPressed() ? "Game over: PLAY AGAIN shows, score " + host.shownScore() : "Still running after two minutes");
		System.out.println("Back pressed; Menu got result " + host.back() + ", Play clickable: " + host.menu.findViewById(R.id.startButton).isClickable());
	}

	/** True when the dino's block ends within a short run ahead of it. */
	private static boolean edgeAhead(main game) {
		// The game thread moves the blocks during a step, so they are read under its lock.
		synchronized (game) {
			float front = game.dino.posX + Dino.dinoWidth;
			for (Obstacle block : GameLevel.blocks)
				if (block.bounds.left <= front && block.bounds.right >= front && block.bounds.right - front < 8)
					return true;
			return false;
		}
	}
}

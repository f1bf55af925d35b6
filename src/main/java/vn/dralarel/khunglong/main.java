package vn.dralarel.khunglong;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The game screen. A game thread builds the game once the GL thread has drawn a first frame, then
 * steps it about every 10 ms; touches and steps are serialized on this activity.
 */
public class main extends Activity implements Runnable, View.OnTouchListener {
	GameRenderer renderer;
	Dino dino;
	GameLevel level;
	Overlay overlay;
	TouchButton playAgainButton;
	private Thread gameThread;
	private volatile boolean running = true;
	private boolean ninekPlayed = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView; it throws once content has been
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		SoundManager.init(this);
		SoundManager.loadSounds();

		// The GL view is the whole screen. Its touches come to onTouch, and the renderer is
		// published through App before the game thread can read it.
		GLSurfaceView view = new GLSurfaceView(this);
		renderer = new GameRenderer();
		view.setRenderer(renderer);
		view.setOnTouchListener(this);
		App.setContext(this);
		App.setScene(renderer);
		setContentView(view);

		// Started last, once the renderer and App's context and scene are set, because the thread
		// reads all three.
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Runs on the game thread. Build and every step hold this activity's lock, as onTouch does, so
	 * a touch never lands in the middle of a step or a half-built game.
	 */
	public final void run() {
		try {
			// Checking running on each pass lets onDestroy end the wait before any frame is drawn;
			// then nothing is built and dino stays null.
			while (running && !renderer.frameRendered)
				Thread.sleep(10);
			if (!running)
				return;
			try {
				build();
			} catch (OutOfMemoryError e) {
				setResult(1);
				finish();
				return;
			}
			while (running) {
				step();
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			// The screen is closing.
		}
	}

	/**
	 * App's sizes come first: Dino reads them in its static jump height and constructor.
	 */
	private synchronized void build() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		App.screenWidth = metrics.widthPixels;
		App.screenHeight = metrics.heightPixels;
		App.unitScale = App.screenWidth / App.screenHeight;
		App.startTime = System.currentTimeMillis();

		float buttonWidth = App.widthPercentOf(25);
		float buttonHeight = App.heightPercentOf(15);
		// mirrorX puts the button's left edge 30% of the width from the right, so it sits in the
		// right half.
		playAgainButton = new TouchButton(App.mirrorX((int)(buttonWidth + App.widthPercentOf(5))), App.heightPercentOf(5), buttonWidth, buttonHeight);
		playAgainButton.setClampedTexture(App.loadBitmap("game_button_play_again.png"));
		renderer.addSprite(playAgainButton);

		dino = new Dino(renderer);
		level = new GameLevel(renderer, App.screenWidth, App.screenHeight);
		overlay = new Overlay(renderer, App.loadBitmap("game_hud.png"), App.loadBitmap("game_digits.png"));
		// overlay is assigned last in build, so overlay != null means the whole game is built;
		// tests wait on that.
		overlay.posX = 10;
		overlay.posY = App.screenHeight - 40;
	}

	private synchronized void step() {
		// A false update means the dino has stopped, by a fall or a block's side. Speed, scoring
		// and animation then hold still.
		if (dino.update()) {
			level.update();
			if (dino.checkCollisions())
				level.requestSpeedReset();
			// The frame delay starts near 50 ms and shortens as the speed passes its first cap.
			dino.sprite.setFrameDelay(25 * level.initialSpeedCap / level.speed);
		} else if (dino.posY < 0 && !playAgainButton.getPressed()) {
			SoundManager.play(7);
			playAgainButton.setPressed(true);
			playAgainButton.posZ = 1;
		}
		int score = level.getScore() + dino.getScore();
		// ninekPlayed limits the 9000 sound to one play per run; PLAY AGAIN clears it.
		if (score >= 9000 && !ninekPlayed) {
			SoundManager.play(9);
			ninekPlayed = true;
		}
		// The HUD has one coin digit, so 13 coins show as 3. In debug mode the score digits show
		// the renderer's fps.
		overlay.setValues(dino.coinCount % 10, Config.debugMode ? renderer.fps : score);
	}

	/**
	 * While the play-again button shows, only a touch on it counts; the touch's y is turned to
	 * GL's bottom-up y.
	 */
	public synchronized boolean onTouch(View v, MotionEvent event) {
		// Touches before build are dropped. Returning true still consumes them, so the view goes
		// on sending the later events of the gesture.
		if (playAgainButton == null)
			return true;
		if (playAgainButton.getPressed()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && playAgainButton.hitTest(event.getX(), App.screenHeight - event.getY())) {
				// Order of the restart: dino and level reset, the button is hidden, and startTime
				// restarts the 30-second clock that raises the speed cap.
				dino.reset();
				level.reset();
				playAgainButton.setPressed(false);
				playAgainButton.posZ = -2;
				App.startTime = System.currentTimeMillis();
				ninekPlayed = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dino.setJumpHeld(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			dino.setJumpHeld(false);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// running is cleared first and the thread joined before level and dino release their
		// bitmaps, so no step runs on released resources. The join also waits out a build in
		// progress.
		running = false;
		try {
			gameThread.join();
		} catch (InterruptedException e) {
			// Released all the same.
		}
		SoundManager.release();
		// level and dino are null when the screen closed before the first frame or the build
		// failed.
		if (level != null)
			level.release();
		if (dino != null)
			dino.release();
		super.onDestroy();
	}
}

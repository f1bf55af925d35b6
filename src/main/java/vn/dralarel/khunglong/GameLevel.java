/*
 * Runs the scrolling level with four fixed rings of five slots each: ground blocks, slow
 * obstacles, jump obstacles and bonuses, each indexed by a head (next slot to refill) and a tail
 * (newest slot). The game loop calls update once per frame. It holds the blocks lock while it
 * recycles the oldest block once that block has left the left edge, placing it after the newest
 * one and sometimes decorating it with a weighted random obstacle pattern. It then raises speed
 * and acceleration toward their caps and scrolls everything left by their sum. reset rebuilds the
 * starting layout and reuses the existing sprites.
 */
package vn.dralarel.khunglong;

import android.graphics.Bitmap;

import java.util.Random;

public final class GameLevel {
	/**
	 * These arrays are static and shared, and their length of five is the ring size that every
	 * head and tail index wraps at.
	 */
	public static Obstacle[] blocks;
	public static Obstacle2[] obstacles;
	public static JumpObstacle[] jumpObstacles;
	public static BonusScore[] bonuses;
	
	/**
	 * The weights sum to patternTotalWeight, so a roll in [0, 250) picks pattern k with
	 * probability weight/250; for example, pattern one, which places nothing, has 80/250.
	 */
	private final int patternOneWeight = 80;
	private final int patternTwoWeight = 30;
	private final int patternThreeWeight = 30;
	private final int patternFourWeight = 20;
	private final int patternFiveWeight = 40;
	private final int patternSixWeight = 20;
	private final int patternSevenWeight = 20;
	private final int patternEightWeight = 10;
	private final int patternTotalWeight = 250;
	
	private Bitmap slowObstacleImage = null;
	private Bitmap bonusObstacleImage = null;
	private boolean bonusToggle = false;
	private int bonusBlockWidth = 0;
	/**
	 * Counts every placed block, including the four initial ones, and drives both the scripted
	 * early patterns and the bonus-width odds.
	 */
	private int spawnCount;
	
	/**
	 * The elapsed-time threshold for the next speed-cap raise, starting at 30000 and moving 10000
	 * later each time it is passed.
	 */
	private int nextSpeedUpTime;
	
	private GameRenderer renderer;
	private Random random;

	/**
	 * For each ring, head is the slot that the next spawn overwrites (the oldest) and tail is the
	 * slot written last, so head stays one ahead of tail modulo five.
	 */
	private int blockHead;
	private int blockTail;
	private int obstacleHead;
	private int obstacleTail;
	private int jumpHead;
	private int jumpTail;
	private int bonusHead;
	private int bonusTail;
	
	private Rectangle waves = null;
	
	// width and height of the terrain
	private int screenWidth;
	private int screenHeight;

	private float distance;
	private float scrollSpeed;

	public float initialSpeed;
	public float speed;
	public float initialSpeedCap;
	public float speedCap;
	public float speedIncrement;
	public float initialAccel;
	public float accel;
	public float initialAccelCap;
	public float accelCap;
	public float accelIncrement;

	private float jumpWidth;
	private float jumpHeight;
	private float slowWidth;
	private float slowHeight;
	private float bonusWidth;
	private float bonusHeight;
	private float bonusOffset;
	
	/**
	 * Set by requestSpeedReset and consumed inside update under the lock, so the reset lands at a
	 * frame boundary.
	 */
	private boolean speedResetPending;
	
	public GameLevel(GameRenderer renderer, int width, int height) {
		this.screenWidth = width;
		this.screenHeight = height;
		
		distance = 0;
		scrollSpeed = 0;

		initialSpeed = App.heightPercentOf(0.095f);
		speed = initialSpeed;
		initialSpeedCap = App.heightPercentOf(0.2f);
		speedCap = initialSpeedCap;
		speedIncrement = speed * 0.025f;

		initialAccel = App.heightPercentOf(0.025f);
		accel = initialAccel;
		initialAccelCap = App.heightPercentOf(0.5f);
		accelCap = initialAccelCap;
		accelIncrement = accel * 0.005f;

		nextSpeedUpTime = 30 * 1000;
		
		jumpWidth = App.heightPercentOf(4.875f);
		jumpHeight = App.widthPercentOf(14.25f);
		slowWidth = App.heightPercentOf(6.0f);
		slowHeight = App.widthPercentOf(6.0f);
		
		bonusWidth = App.heightPercentOf(5.0f);
		bonusHeight = bonusWidth * App.unitScale;
		bonusOffset = App.widthPercentOf(12.0f);
		
		this.renderer = renderer;
		random = new Random();
		
		blocks = new Obstacle[5];
		blockHead = 0;
		blockTail = 5;
		obstacles = new Obstacle2[5];
		obstacleHead = 0;
		obstacleTail = 5;
		jumpObstacles = new JumpObstacle[5];
		jumpHead = 0;
		jumpTail = 5;
		bonuses = new BonusScore[5];
		bonusHead = 0;
		bonusTail = 5;
		
		slowObstacleImage = App.loadBitmap("game_obstacle_slow.png");
		bonusObstacleImage = App.loadBitmap("game_obstacle_bonus.png");
		
		Obstacle.setHeadTexture(App.loadBitmap("game_block_left.png"));
		Obstacle.setBodyTexture(App.loadBitmap("game_block_middle.png"));
		Obstacle.setTailTexture(App.loadBitmap("game_block_right.png"));
		
		speedResetPending = false;
		// Blocks are placed before obstacles and before the waves sprite, so spawnBlock can read
		// block bounds and the bitmaps loaded above.
		spawnInitialBlocks(true);
		initObstacles(true);
		waves = new Rectangle(0, 0, 0.7f, screenWidth*4, screenHeight);
		waves.setRepeatingTexture(App.loadBitmap("game_waves.png"));
		renderer.addSprite(waves);
	}

	/**
	 * Recycles the bitmaps loaded for this level, so it belongs at teardown, after the last frame
	 * that draws them.
	 */
	public final void release() {
		if (slowObstacleImage != null) {
			slowObstacleImage.recycle();
		}
		if (bonusObstacleImage != null) {
			bonusObstacleImage.recycle();
		}
		Obstacle.recycleBitmaps();
	}
	
	public final void update() {
		synchronized (blocks) {
			// if the oldest block is off screen, move it after the newest one
			if (blocks[blockHead].bounds.right < 0) {
				spawnBlock(-1);
				if (spawnCount == 5) {
					// Scripted early sequence: the fifth counted block gets a bonus, the seventh
					// gets a jump obstacle, the ninth gets a slow obstacle, and blocks ten to
					// fifteen get nothing.
					spawnPattern(false, false, true);
				}
				if (spawnCount == 7) {
					spawnPattern(true, false, false);
				}
				if (spawnCount == 9) {
					spawnPattern(false, true, false);
				}
				if (spawnCount > 15) {
					// Each branch subtracts the earlier weights, which turns the roll into
					// cumulative buckets; for example, a roll of 125 fails pattern two (45 ≥ 30)
					// and lands in pattern three (15 < 30), which is slow only.
					int roll = random.nextInt(patternTotalWeight);
					if (roll < patternOneWeight) {
						// no obstacles on this block
					}
					else if (roll - patternOneWeight < patternTwoWeight) {
						spawnPattern(true, false, false);
					}
					else if (roll - patternOneWeight - patternTwoWeight < patternThreeWeight) {
						spawnPattern(false, true, false);
					}
					else if (roll - patternOneWeight - patternTwoWeight - patternThreeWeight < patternFourWeight) {
						spawnPattern(true, true, false);
					}
					else if (roll - patternOneWeight - patternTwoWeight - patternThreeWeight - patternFourWeight < patternFiveWeight) {
						spawnPattern(false, false, true);
					}
					else if (roll - patternOneWeight - patternTwoWeight - patternThreeWeight - patternFourWeight - patternFiveWeight < patternSixWeight) {
						spawnPattern(true, false, true);
					}
					else if (roll - patternOneWeight - patternTwoWeight - patternThreeWeight - patternFourWeight - patternFiveWeight - patternSixWeight < patternSevenWeight) {
						spawnPattern(false, true, true);
					}
					else if (roll - patternOneWeight - patternTwoWeight - patternThreeWeight - patternFourWeight - patternFiveWeight - patternSixWeight - patternSevenWeight < patternEightWeight) {
						spawnPattern(true, true, true);
					}
				}
			}

			// The increments are recomputed from the current values every frame, so speed
			// compounds by 0.5% per frame and accel by 0.2% per frame. Each can overshoot its cap
			// by at most one increment.
			speedIncrement = speed * 0.005f;
			accelIncrement = accel * 0.002f;

			if (App.getElapsedTime() > nextSpeedUpTime) {
				nextSpeedUpTime += 10 * 1000;
				speedCap += App.heightPercentOf(0.075f);
			}
			if (speed < speedCap) {
				speed += speedIncrement;
			}
			if (accel < accelCap) {
				accel += accelIncrement;
			}
			// This runs after the growth step, so the frame that consumes the reset scrolls at
			// exactly initialSpeed plus half the accel.
			if (speedResetPending) {
				speed = initialSpeed;
				accel /= 2.0f;
				speedResetPending = false;
			}

			scrollSpeed = speed + accel;
			distance += scrollSpeed;
			// The waves scroll 2 units per frame faster than the ground. They are four screens
			// wide with a repeating texture, so snapping back to 0 after half that width has
			// passed keeps them covering the screen.
			waves.posX -= scrollSpeed + 2;
			if(waves.posX < -waves.width/2) {
				waves.posX = 0;
			}
			for (int i = 0; i < blocks.length; i++) {
				blocks[i].posX -= scrollSpeed;
				// The bounds are refreshed right after the move, so the next frame's off-screen
				// test and the block placement read the new right edge.
				blocks[i].updateBounds();
			}
			for (int i = 0; i < jumpObstacles.length; i++) {
				jumpObstacles[i].posX -= scrollSpeed;
				// A jump obstacle's visible animation sprite is a separate sprite, so it must be
				// moved in step with the obstacle.
				jumpObstacles[i].animation.posX -= scrollSpeed;
				jumpObstacles[i].animation.advance();
			}
			for (int i = 0; i < obstacles.length; i++) {
				obstacles[i].posX -= scrollSpeed;
			}
			for (int i = 0; i < bonuses.length; i++) {
				// Only the orbit centre scrolls; updatePosition then derives posX/posY from that
				// centre.
				bonuses[i].centerX -= scrollSpeed;
				bonuses[i].updatePosition();
				
				Dinosaur label = bonuses[i].label;
				
				// While growing, adds a growSteps-th of the full size each update, then shrinks at half
				// rate; when a size reaches zero the label is hidden off screen at -1000.
				if (label.showing) {
					if (label.growing) {
						label.shownWidth += label.fullWidth / label.growSteps;
						label.shownHeight += label.fullHeight / label.growSteps;
					}
					else {
						label.shownWidth -= label.fullWidth / label.growSteps / 2.0f;
						label.shownHeight -= label.fullHeight / label.growSteps / 2.0f;
					}
					
					// Example: with a full width of 200 and growSteps of 10, the label grows by 20
					// per update to 200, then shrinks by 10 per update, about 30 updates in all.
					if (label.shownWidth >= label.fullWidth || label.shownHeight >= label.fullHeight) {
						label.growing = false;
					}
					if (label.shownWidth <= 0.0f || label.shownHeight <= 0.0f) {
						label.growing = true;
						label.showing = false;
						label.offsetY = -1000.0f;
						label.offsetX = -1000.0f;
						if (label.shownWidth < 0.0f) label.shownWidth = 0.0f;
						if (label.shownHeight < 0.0f) label.shownHeight = 0.0f;
					}

					// The label is centred on its offset point, so a shrinking label stays
					// centred.
					label.posX = label.offsetX - label.shownWidth / 2.0f - scrollSpeed;
					label.posY = label.offsetY - label.shownHeight / 2.0f;
					label.setWidth((int)label.shownWidth);
					label.setHeight((int)label.shownHeight);
				}
			}
		}
	}

	// places the first blocks, creating and adding them on the first call
	private void spawnInitialBlocks(Boolean isFirst) {
        // On the first call the block sprites are created and added to the renderer; reset passes
        // false to reuse them.
        if (isFirst) {
        	blocks[0] = new Obstacle();
        }
        blocks[0].posX = 0;
        blocks[0].setWidth(screenWidth);
        blocks[0].setHeight(Config.groundY);
        blocks[0].updateBounds();
        if (isFirst) {
        	renderer.addSprite(blocks[0]);
        }

        // Setting head to 1 and tail to 0 makes spawnBlock fill slot 1 after slot 0. After the
        // loop, head has wrapped to 0 (block 0, the oldest) and tail is 4.
        blockHead = 1;
        blockTail = 0;
        // generate other blocks and add them to the level
		for (int i = 1; i < blocks.length; i++) {
			if (isFirst) {
				blocks[i] = new Obstacle();
				renderer.addSprite(blocks[i]);
			}

			// Passing i as the pattern type selects the fixed case for block i: full-height steps
			// for blocks 2 and 4, and the previous height for blocks 1 and 3.
			spawnBlock(i);
			blocks[i].updateBounds();
		}
	}
	
	/**
	 * Writes the next block into the head slot, positioned after the tail block, and advances both
	 * indices. -1 chooses random dimensions; 1 to 4 choose the fixed start layout.
	 */
	private void spawnBlock(int patternType) {
		float height = 0;
		float width = 0;
		float gap = Dino.dinoWidth + 5.0f;
		
		if (bonusBlockWidth == 0) {
			// Zero means the value is not yet computed. It is the narrowest tile-aligned block:
			// head, tail and two body tiles.
			bonusBlockWidth = Obstacle.getHeadWidth() + Obstacle.getTailWidth() + Obstacle.getBodyWidth() * 2;
		}
		
		// Starts from the newest block's top, which is used both as the height for the fixed cases
		// and for the threshold test below.
		height = blocks[blockTail].bounds.top;
		// -1 is generic, don't perform any special action
		if (patternType == -1) {
			// pick the new height from a range that depends on the previous block's height
			if (height > screenHeight / 2) {
				// With screenHeight 480: after a block topping out above 240 the range is 60 to
				// 380, otherwise 60 to 180.
				height = (int)(Math.random() * screenHeight / 3.0 * 2.0 + screenHeight / 8);
			}
			else {
				height = (int)(Math.random() * screenHeight / 4.0 + screenHeight / 8);
			}
			
			// after 40 seconds, start spawning bonuses
			if (App.getElapsedTime() > 40 * 1000) {
				boolean isBonus = false;
				// The toggle stops two short bonus-width blocks from following each other
				// directly.
				if (bonusToggle) {
					bonusToggle = false;
					isBonus = false;
				}
				else {
					// if fifty blocks have been spawned, always include a bonus
					if (50 - spawnCount <= 0) {
						isBonus = true;
					}
					// otherwise, randomly determine
					else if (random.nextInt(50 - spawnCount) <= 5) {
						isBonus = true;
					}
				}
				
				// if bonus, use the fixed short block width
				if (isBonus) {
					width = bonusBlockWidth;
					bonusToggle = true;
				}
				// otherwise pick a random width
				else {
					width = (int)(Math.random() * screenWidth / 3.0 + screenWidth / 3);
				}
			}
			else {
				width = (int)(Math.random() * screenWidth / 3.0 + screenWidth * 0.7f);
			}
			
			// align to tile boundaries
			width -= (width - Obstacle.getHeadWidth() - Obstacle.getTailWidth()) % Obstacle.getBodyWidth();
			// With screenWidth 800 the gap is 66 to 116. The check below keeps it wider than the
			// dinosaur.
			gap = (int)(Math.random() * screenWidth / 16.0 + screenWidth / 12);
			if (gap <= Dino.dinoWidth) {
				gap = Dino.dinoWidth + 10.0f;
			}
		}
		else {
			// fixed widths and height steps for the initial blocks
			switch (patternType) {
			case 1:
				width = App.heightPercentOf(80.0f);
				break;
			case 2:
				height += App.widthPercentOf(8.0f);
				width = App.heightPercentOf(80.0f);
				break;
			case 3:
				width = App.heightPercentOf(80.0f);
				break;
			case 4:
				height += App.widthPercentOf(9.0f);
				width = App.heightPercentOf(80.0f);
				break;
			default:
				height = 0;
				break;
			}
		}
		
		// The new block starts a gap to the right of the newest block's right edge. The fixed
		// cases keep the default gap of dinoWidth + 5.
		float x = gap + blocks[blockTail].bounds.right;
		blocks[blockHead].setHeight(height);
		blocks[blockHead].setWidth(width);
		blocks[blockHead].posX = x;
		blockHead++;
		if (blockHead == blocks.length) {
			blockHead = 0;
		}
		blockTail++;
		if (blockTail == blocks.length) {
			blockTail = 0;
		}
		
		spawnCount++;
	}
	
	/**
	 * Parks every obstacle and bonus at x = -1000 and clears its flags. Jump obstacles are not
	 * added to the renderer here; their constructor adds only the animation sprite, to
	 * App.getScene().
	 */
	private void initObstacles(Boolean isFirst) {
		for (int i = 0; i < jumpObstacles.length; i++) {
			if (isFirst) {
				jumpObstacles[i] = new JumpObstacle(jumpWidth, jumpHeight);
			}
			jumpObstacles[i].active = false;
			jumpObstacles[i].posX = -1000;
			jumpObstacles[i].animation.posX = -1000;
		}
		
		for (int i = 0; i < obstacles.length; i++) {
			if (isFirst) {
				obstacles[i] = new Obstacle2(slowWidth, slowHeight, 's');
				renderer.addSprite(obstacles[i]);
				obstacles[i].setClampedTexture(slowObstacleImage);
			}
			obstacles[i].active = false;
			obstacles[i].posX = -1000;
		}
		
		for (int i = 0; i < bonuses.length; i++) {
			if (isFirst) {
				bonuses[i] = new BonusScore(bonusWidth, bonusHeight);
				renderer.addSprite(bonuses[i]);
				bonuses[i].setClampedTexture(bonusObstacleImage);
			}
			bonuses[i].taken = false;
			bonuses[i].centerX = -1000;
			bonuses[i].label.offsetX = -1000;
		}
	}
	
	/**
	 * Called after spawnBlock, so blockTail is the block just placed. Each requested kind takes
	 * the next slot of its five-slot ring and overwrites the oldest object of that kind.
	 */
	private void spawnPattern(Boolean useJump, Boolean useSlow, Boolean useBonus) {
		if (useSlow) {
			// Slow obstacles sit against the block's right end, pulled left by up to a third of
			// the block width.
			long xOffset = (long)(blocks[blockTail].width * 0.33 * random.nextDouble());
			Obstacle2 ob = obstacles[obstacleHead];
			ob.active = false;
			float x = blocks[blockTail].posX + blocks[blockTail].width - ob.width - xOffset;
			ob.posX = x;
			ob.posY = blocks[blockTail].height;
			ob.setBounds(x, x + ob.width, blocks[blockTail].height, blocks[blockTail].height - ob.height);
			obstacleHead++;
			if (obstacleHead == obstacles.length) {
				obstacleHead = 0;
			}
			obstacleTail++;
			if (obstacleTail == obstacles.length) {
				obstacleTail = 0;
			}
		}
		if (useJump) {
			JumpObstacle ob = jumpObstacles[jumpHead];
			ob.active = false;
            // Jump obstacles sit one obstacle width in from the block's left end, plus up to a
            // third of the block width.
            long xOffset = (long)(blocks[blockTail].width * 0.33 * random.nextDouble());
			float x = blocks[blockTail].posX + ob.width + xOffset;
			ob.posX = x;
			ob.animation.posX = x;
			ob.posY = blocks[blockTail].height;
			ob.animation.posY = blocks[blockTail].height;
			ob.setBounds(x, x + ob.width, blocks[blockTail].height, blocks[blockTail].height - ob.height);
			jumpHead++;
			if (jumpHead == jumpObstacles.length) {
				jumpHead = 0;
			}
			jumpTail++;
			if (jumpTail == jumpObstacles.length) {
				jumpTail = 0;
			}
		}
		if (useBonus) {
			double xOffset = blocks[blockTail].width * random.nextDouble();
			BonusScore bonus = bonuses[bonusHead];
			bonus.taken = false;
			bonus.posZ = 0;
			int x = (int)(xOffset + blocks[blockTail].posX);
			bonus.posX = x;
			// Bonuses go anywhere along the block, raised bonusOffset plus 0 to 74 units above its
			// height. The centre is set to the same point so that updatePosition orbits around it.
			bonus.posY = blocks[blockTail].height + bonusOffset + random.nextInt(75);
			bonus.centerX = x;
			bonus.centerY = bonus.posY;
			bonus.setBounds(x, x + bonus.width, blocks[blockTail].height, blocks[blockTail].height - bonus.height);
			
			bonusHead++;
			if (bonusHead == bonuses.length) {
				bonusHead = 0;
			}
			bonusTail++;
			if (bonusTail == bonuses.length) {
				bonusTail = 0;
			}
		}
	}

	public final int getScore() {
		// This equals distance * 80 / screenWidth, truncated; for example, a distance of 4000 on
		// an 800-wide screen gives 400.
		return (int)(distance * 800.0f / screenWidth / 10.0f);
	}

	/**
	 * Only sets a flag; the next update applies it, so callers need not hold the blocks lock.
	 */
	public final void requestSpeedReset() {
		speedResetPending = true;
	}

	public final float getDistance() {
		return distance;
	}

	public final void reset() {
		// Holds the same lock as update, so a frame never sees a half-rebuilt layout.
		synchronized (blocks) {
			distance = 0;
			spawnInitialBlocks(false);
			initObstacles(false);
			nextSpeedUpTime = 30 * 1000;
			
			speed = initialSpeed;
			accel = initialAccel;
			speedCap = initialSpeedCap;
			accelCap = initialAccelCap;
			// This is zeroed after spawnInitialBlocks, so after a reset the initial blocks are not
			// counted and the scripted patterns fall on later blocks than in the first run.
			spawnCount=0;
		}
	}
}

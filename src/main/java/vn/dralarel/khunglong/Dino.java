/*
 * Simulates the player character: jump physics, landing on level blocks, slow forward drift, hits
 * on trampolines, obstacles and coins, and the coin score. The constructor loads the sprite sheet,
 * builds an 8-frame sprite and adds it to the scene, so App's screen size must already be set.
 * Each tick, update moves the dino and refreshes bounds, and checkCollisions then tests those
 * bounds against the GameLevel arrays. Rectangles here are y-up, with top = posY + height above
 * bottom = posY.
 */
package vn.dralarel.khunglong;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class Dino {
	
	public static float dinoWidth;
	public static float dinoHeight;
	/**
	 * The height of the jump.
	 */
	private static float jumpHeight = App.widthPercentOf( 15 );
	private float jumpStartY;
	private float lastY;
	private boolean jumping = false;
	/**
	 * Starts true so no sound plays before the first jump; a held press that starts a jump clears
	 * it, and update plays the sound once.
	 */
	private boolean jumpSoundPlayed = true;
	private boolean onPlatform = false;
	private boolean jumpEnded = false;
	private boolean hitSoundPlayed = false;	
	private float velocityY = 0;
	private float maxVelocity = 0;
	private float gravity = 0;

	/**
	 * Changes the X coordinate of the dino during the game.
	 */
	private float forwardOffset = 0;
	private Bitmap spriteSheet = null;
	private boolean jumpHeld = false;
		
	private float bounceBoost = 0;
	private float bounceDecay = 0;
	
	public int coinCount = 0;
	private int pointsPerCoin = 200;
	
	public float posX = App.heightPercentOf(9);
	public float posY = Config.groundY + App.widthPercentOf(4);

	private float startX;
	private float maxForward;
	private float forwardStep;
	
	public AnimatedSprite sprite;
	
	
	private Rect bounds;
	private Rect tmpRect;
	
	
	public Dino( GameRenderer scene ) {
		dinoWidth = App.heightPercentOf( 9 );
		dinoHeight = dinoWidth * App.unitScale;
		maxVelocity = App.widthPercentOf( 3.0f );
		// Gravity is 1/30 of the speed cap, so a fall from rest reaches the cap after 30 updates.
		// The bounce boost decays at a sixth of that rate, so a boost of 1.5% of width lasts 90
		// updates.
		gravity = maxVelocity/30;
		bounceDecay = gravity/6;
		startX = posX;
		maxForward = App.heightPercentOf( 7 );
		// Drift per update; reaching maxForward takes 3500 updates.
		forwardStep = App.heightPercentOf( 0.002f ); 
		spriteSheet = App.loadBitmap( "game_character_spritesheet.png" );
		sprite = new AnimatedSprite( posX, posY, 0.5f, dinoWidth, dinoHeight, 25, 8 );
		sprite.setClampedTexture( spriteSheet );
		scene.addSprite( sprite );
		bounds = new Rect();
		bounds.left = (int) posX;
		bounds.top =  (int) (posY + dinoHeight);
		bounds.right = (int) (posX + dinoWidth);
		bounds.bottom = (int) posY;
		tmpRect = new Rect();

	}
	

	public final void release() {
		if( spriteSheet != null )
			spriteSheet.recycle();
	}
	
	
	/**
	 * A release ends the current rise and cancels any bounce boost, which also skips the start
	 * test below. A press starts a jump only while standing on a block with jumpEnded false, and
	 * jumpEnded is only reset by landing.
	 */
	public final void setJumpHeld( boolean held ) {
		jumpHeld = held;
		if( !held ) {
			jumpEnded = true;
			bounceBoost = 0;
		}
		
		if( !jumpEnded && onPlatform ) {
			jumpStartY = posY;
			jumping = true;
			if( held )
				jumpSoundPlayed = false;			
		}
	}

	
	public final boolean update() {
		sprite.posX = posX;
		sprite.posY = posY;
		sprite.advance();
		
		if( !jumpSoundPlayed ) {
			SoundManager.play( 3 );
			jumpSoundPlayed = true;
		}
		
		if( jumping && !jumpEnded ) {
			// The upward push shrinks with the remaining height. At take-off, with jumpHeight 15%
			// of width, it adds 0.225% of width per update, falling to zero at the apex, where the
			// rise ends.
			velocityY += (1.5f * ( jumpHeight - ( posY - jumpStartY ) )) / 100;
			if( posY - jumpStartY >= jumpHeight )
				jumpEnded = true;
		} else {
			velocityY -= gravity;
		}

		// Cap the velocity to the max.
		if( velocityY < -maxVelocity )
			velocityY = -maxVelocity;
		else if( velocityY > maxVelocity )
			velocityY = maxVelocity;

		// The boost is added after the cap, so a trampoline bounce can move faster than
		// maxVelocity.
		posY += velocityY + bounceBoost;
		bounceBoost -= bounceDecay;
		if( bounceBoost < 0 )
			bounceBoost = 0;
					
		// Update the bounds.
		bounds.left = (int)posX;
		bounds.top =  (int)(posY + dinoHeight);
		bounds.right = (int)(posX + dinoWidth);
		bounds.bottom = (int)posY;

		// Reset onPlatform before the test.
		onPlatform = false;
		
		for( int i = 0; i < GameLevel.blocks.length; i ++ ) {
			if( intersects( bounds, GameLevel.blocks[i].bounds ) ) {
				// Hitting a block from anywhere but above while not falling fails the update.
				if( !( lastY >= GameLevel.blocks[i].height && velocityY <= 0 ) )
					return false;
				// Landing snaps the dino onto the block top and clears the jump state so a new
				// press can start a jump.
				posY = GameLevel.blocks[i].height;
				velocityY = 0;
				jumpEnded = false;
				jumping = false;
				onPlatform = true;
				bounceBoost = 0;
			}
		}
		
		// Stored after landing, so the next update's from-above test uses the position the dino
		// had before that update's movement.
		lastY = posY;
		
		if( forwardOffset < maxForward )
			forwardOffset += forwardStep;
		posX = startX + forwardOffset; // Dino moves a bit forward, screen moves a bit backward.
		
		// Once fully below the screen, the position is clamped and the update reports failure.
		if( posY + dinoHeight < 0 ) {
			// Fell below the screen.
			posY = -dinoHeight;
			return false;
		} else 
			return true;
	}
	
	/**
	 * Returns true only on first contact with an inactive obstacle; trampolines and coins never
	 * end the scan early. Each object's active or taken flag makes it trigger once.
	 */
	public final boolean checkCollisions() {
		for( int i = 0; i < GameLevel.jumpObstacles.length; i ++ ) {
			tmpRect.left = (int) GameLevel.jumpObstacles[i].posX;
			tmpRect.top =  (int) GameLevel.jumpObstacles[i].posY + (int) GameLevel.jumpObstacles[i].height;
			tmpRect.right = (int) GameLevel.jumpObstacles[i].posX + (int) GameLevel.jumpObstacles[i].width;
			tmpRect.bottom = (int) GameLevel.jumpObstacles[i].posY;
			if( intersects( bounds, tmpRect ) ) {
				if( !GameLevel.jumpObstacles[i].active ) {
					GameLevel.jumpObstacles[i].active = true;
					SoundManager.play( 6 );
					// The trampoline replaces the current vertical speed rather than adding to it;
					// holding jump adds an extra decaying boost.
					velocityY = App.widthPercentOf( 2.6f );
					if( jumpHeld ) 
						bounceBoost = App.widthPercentOf( 1.5f );
				}
			}
		}
		
		for( int i = 0; i < GameLevel.obstacles.length; i ++ ) {
			tmpRect.left = (int) GameLevel.obstacles[i].posX;
			tmpRect.top =  (int) GameLevel.obstacles[i].posY + (int) GameLevel.obstacles[i].height;
			tmpRect.right = (int) GameLevel.obstacles[i].posX + (int) GameLevel.obstacles[i].width;
			tmpRect.bottom = (int) GameLevel.obstacles[i].posY;
			if( intersects( bounds, tmpRect ) ) {
				if( !GameLevel.obstacles[i].active ) {
					GameLevel.obstacles[i].active = true;
					// The early return skips the reset at the end, so the hit sound stays muted
					// until a call finishes without an obstacle hit.
					if( !hitSoundPlayed ) {
						SoundManager.play( 5 );					
						hitSoundPlayed = true;
					}
					return true;
				}
			}
		}
		
		for( int i = 0; i < GameLevel.bonuses.length; i ++ ) {
			tmpRect.left = (int) GameLevel.bonuses[i].posX;
			tmpRect.top =  (int) GameLevel.bonuses[i].posY + (int) GameLevel.bonuses[i].height;
			tmpRect.right = (int) GameLevel.bonuses[i].posX + (int) GameLevel.bonuses[i].width;
			tmpRect.bottom = (int) GameLevel.bonuses[i].posY;
			if( intersects( bounds, tmpRect ) ) {
				if( !GameLevel.bonuses[i].taken ) {
					SoundManager.play( 8 );
					GameLevel.bonuses[i].taken = true;
					// Trigger the label appearance effect.
					GameLevel.bonuses[i].label.offsetX = GameLevel.bonuses[i].posX;
					GameLevel.bonuses[i].label.offsetY = GameLevel.bonuses[i].posY;
					GameLevel.bonuses[i].label.showing = true;
					coinCount ++;
					GameLevel.bonuses[i].posZ = -1;
				}
			}
		}
		hitSoundPlayed = false;
		return false;
	}
	
	/**
	 * Tests rectangles with top greater than bottom; edges touching count as overlap. The last
	 * check catches any other overlap, such as one crossing other.
	 */
	private static boolean intersects( Rect one, Rect other ) {
		if( one.bottom >= other.bottom && one.bottom <= other.top ) {
			if( one.right >= other.left && one.right <= other.right ) {
				return true;
			} else if( one.left >= other.left && one.left <= other.right ) {
				return true;
			}
		} else if( one.top >= other.bottom && one.top <= other.top ) {
			if( one.right >= other.left && one.right <= other.right ) {
				return true;
			} else if( one.left >= other.left && one.left <= other.right ) {
				return true;
			}			
		}
		if( other.bottom <= one.top && other.top >= one.bottom ) {
			if( other.right >= one.left && other.left <= one.right ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Restores speed, position, drift and coins; bounds are brought up to date by the next update.
	 */
	public final void reset() {
		velocityY = 0;
		posX = 70;
		posY = Config.groundY + 20;
		forwardOffset = 0;
		coinCount = 0;
	}
	
	
	/**
	 * For example, 7 coins score 1400.
	 */
	public final int getScore() {
		return coinCount * pointsPerCoin;
	}
}

package vn.dralarel.khunglong;

/**
 * Sprite for the player, with its motion and jump state kept in public fields.
 */
public final class Dinosaur extends Rectangle {
	public float velocityX;
	public float velocityY;
	public float offsetX;
	public float offsetY;
	public float gravity;
	public float timer;
	public float jumpTimer;
	public boolean grounded;
	public boolean alive;
	
	public Dinosaur(float x, float y, float width, float height) {
		super(x, y, 0.85f, 0.0f, 0.0f);
		// The width and height arguments become the starting velocities, not a size.
		this.velocityX = width;
		this.velocityY = height;
		grounded = false;
		alive = true;
		timer = 0.0f;
		jumpTimer = 0.0f;
		gravity = 25.0f;
	}
}

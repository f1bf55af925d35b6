/*
 * Builds a type-'j' obstacle together with a separate animated sprite showing the jump image,
 * added to the scene; GameLevel moves the two together.
 */
package vn.dralarel.khunglong;

public final class JumpObstacle extends Obstacle2 {
	public AnimatedSprite animation = null;
	
	public JumpObstacle(float width, float height) {
		super(width, height, 'j');
		
		animation = new AnimatedSprite(-1000, 0, 0.9f, width, height, 60, 4);
		animation.setClampedTexture(App.loadBitmap("game_obstacle_jump_animated.png"));
		App.getScene().addSprite(animation);
	}
	
}

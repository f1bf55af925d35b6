/*
 * Moves a type-'b' obstacle around a circle whose centre the level scrolls: each updatePosition
 * call places posX/posY at radius twice the width from centerX/centerY, then advances the angle.
 * The constructor also adds a label sprite, textured with the bonus-score image, to the scene.
 */
package vn.dralarel.khunglong;

import android.graphics.Bitmap;

public final class BonusScore extends Obstacle2 {
	public Bitmap image;
	public Dinosaur label;
	public boolean taken;
	
	private int orbitRadiusY;
	private int orbitRadiusX;
	private float angle;
	private float angleStep;
	
	public float centerX;
	public float centerY;
	
	public BonusScore(float width, float height) {
		super(width, height, 'b');
		posX = -1000;
		posY = 0;
		posZ = 0.9f;
		
		orbitRadiusY = (int)(width * 2);
		orbitRadiusX = orbitRadiusY;
		angle = 0;
		// Radians added per updatePosition call; for example, a width of 50 gives 0.05, so one
		// full orbit takes about 126 calls.
		angleStep = width / 1000.0f;
		
		centerX = posX;
		centerY = posY;
		
		image = App.loadBitmap("game_bonusscore.png");
		float aspect = ((float) image.getWidth() / image.getHeight());
		float labelWidth = App.heightPercentOf(20.0f);
		float labelHeight = labelWidth / aspect;
		label = new Dinosaur(posX - labelWidth/2, posY - labelHeight/2, labelWidth, labelHeight);
		label.setClampedTexture(image);
		App.getScene().addSprite(label);
	}
	
	public final void updatePosition() {
		posX = centerX + (float)Math.cos(angle) * orbitRadiusX;
		posY = centerY + (float)Math.sin(angle) * orbitRadiusY;
		angle += angleStep;
	}

}

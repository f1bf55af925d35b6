/*
 * A screen quad at depth −2 that stores a pressed flag for callers and tests whether a point lies
 * inside it.
 */
package vn.dralarel.khunglong;

public final class TouchButton extends Rectangle {
	public float originX;
	private boolean pressed = false;
	
	public TouchButton(float x, float y, float width, float height) {
		super(x, y, -2.0f, width, height);
		this.originX = x;
		this.posX = x;
		this.posY = y;
		this.posZ = -2.0f;
		this.width = width;
		this.height = height;
	}
	
	public final void setPressed(boolean pressed) {
		this.pressed = pressed;
	}
	
	public final boolean getPressed() {
		return pressed;
	}
	
	public final boolean hitTest(float x, float y) {
		// The left and bottom edges are excluded and the right and top included: with posX 10 and
		// width 20, x = 10 misses and x = 30 hits.
		return ((x <= (this.posX + this.width)) && (x > this.posX) && (y <= (this.posY + this.height)) && (y > this.posY));
	}
}

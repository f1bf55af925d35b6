/*
 * Builds a stretchable obstacle from three textured quads: a head at the left edge, a tail at the
 * right edge, and a body between them whose texture repeats. The textures and their pixel sizes
 * are static and shared by every instance, so the static setters must run before any Obstacle is
 * constructed or sized. setWidth and setHeight rewrite this instance's vertex arrays and resubmit
 * them.
 */
package vn.dralarel.khunglong;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class Obstacle extends Group {
	private static Bitmap headTexture = null;
	private static Bitmap bodyTexture = null;
	private static Bitmap tailTexture = null;
	private static int headWidth = 0;
	private static int bodyWidth = 0;
	private static int tailWidth = 0;
	private static int headHeight = 0;
	private static int bodyHeight = 0;
	private static int tailHeight = 0;
	/**
	 * Vertices are ordered bottom-left, bottom-right, top-left, top-right, with v = 1 on the
	 * bottom pair.
	 */
	private static final float[] unitUv = {
		0.0f, 1.0f,
		1.0f, 1.0f,
		0.0f, 0.0f,
		1.0f, 0.0f
	};
	private static final short[] quadIndices = {
		0, 1, 2,
		1, 3, 2
	};
	/**
	 * Kept per instance because setWidth changes its right-hand u values to tile the body texture.
	 */
	private float[] bodyUv = {
		0.0f, 1.0f,
		1.0f, 1.0f,
		0.0f, 0.0f,
		1.0f, 0.0f
	};
	/**
	 * Each array holds x, y, z per vertex, so indices 0, 3, 6 and 9 are x and indices 1, 4, 7 and
	 * 10 are y.
	 */
	private float[] headVertices = {
		0.0f, 0.0f, 0.0f,
		1.0f, 0.0f, 0.0f,
		0.0f, 1.0f, 0.0f,
		1.0f, 1.0f, 0.0f
	};
	private float[] bodyVertices = {
		0.0f, 0.0f, 0.0f,
		1.0f, 0.0f, 0.0f,
		0.0f, 1.0f, 0.0f,
		1.0f, 1.0f, 0.0f
	};
	private float[] tailVertices = {
		0.0f, 0.0f, 0.0f,
		1.0f, 0.0f, 0.0f,
		0.0f, 1.0f, 0.0f,
		1.0f, 1.0f, 0.0f
	};
	public float width;
	public float height;
	/**
	 * top is posY + height and bottom is posY, so top holds the larger value.
	 */
	public Rect bounds;
	private Rectangle headSprite = new Rectangle(0.0f, 0.0f, 0.0f, 10.0f, 10.0f);
	private Rectangle bodySprite = new Rectangle(0.0f, 0.0f, 0.0f, 10.0f, 10.0f);
	private Rectangle tailSprite = new Rectangle(0.0f, 0.0f, 0.0f, 10.0f, 10.0f);
	
	public Obstacle() {
		super();
		headSprite.setRepeatingTexture(headTexture);
		bodySprite.setRepeatingTexture(bodyTexture);
		tailSprite.setRepeatingTexture(tailTexture);
		headSprite.setIndices(quadIndices);
		bodySprite.setIndices(quadIndices);
		tailSprite.setIndices(quadIndices);
		headSprite.setVertices(headVertices);
		bodySprite.setVertices(bodyVertices);
		tailSprite.setVertices(tailVertices);
		headSprite.setTexCoords(unitUv);
		bodySprite.setTexCoords(unitUv);
		tailSprite.setTexCoords(unitUv);
		addChild(headSprite);
		addChild(bodySprite);
		addChild(tailSprite);
		// width and height are still 0 here, so updateBounds must be called after the obstacle is
		// sized and moved.
		this.bounds = new Rect((int)posX, (int)(posY + height), (int)(posX + width), (int)posY);
	}

	/**
	 * Every Obstacle shares these bitmaps, so recycle them only when no obstacle will be drawn
	 * again.
	 */
	public static void recycleBitmaps() {
		if (headTexture != null) headTexture.recycle();
		if (bodyTexture != null) bodyTexture.recycle();
		if (tailTexture != null) tailTexture.recycle();
	}
	
	public final void updateBounds() {
		this.bounds.left = (int)posX;
		this.bounds.top = (int)(posY + height);
		this.bounds.right = (int)(posX + width);
		this.bounds.bottom = (int)posY;
	}
	
	/**
	 * The head spans 0 to headWidth, the tail spans width − tailWidth to width, and the body fills
	 * the gap. For example, width 200 with a 32-wide head and tail and a 16-wide body gives a body
	 * from 32 to 168 and u up to 136 / 16 = 8.5 repeats.
	 */
	public final void setWidth(float width) {
		this.width = width;
		headVertices[3] = headWidth;
		headVertices[9] = headWidth;
		bodyVertices[0] = headWidth;
		bodyVertices[3] = width - tailWidth;
		bodyVertices[6] = headWidth;
		bodyVertices[9] = width - tailWidth;
		tailVertices[0] = width - tailWidth;
		tailVertices[3] = width;
		tailVertices[6] = width - tailWidth;
		tailVertices[9] = width;
		// bodyWidth is the divisor here, so setBodyTexture must have set it to a nonzero value
		// first.
		bodyUv[2] = (width - headWidth - tailWidth)/bodyWidth;
		bodyUv[6] = bodyUv[2];
		headSprite.setVertices(headVertices);
		bodySprite.setVertices(bodyVertices);
		tailSprite.setVertices(tailVertices);
		bodySprite.setTexCoords(bodyUv);
	}
	
	/**
	 * Each part is aligned to the top at height and extends down by its bitmap height. For
	 * example, height 100 with a 40-pixel head puts the head from y 60 to 100.
	 */
	public final void setHeight(float height) {
		this.height = height;
		headVertices[1] = this.height - headHeight;
		headVertices[4] = this.height - headHeight;
		headVertices[7] = this.height;
		headVertices[10] = this.height;
		bodyVertices[1] = this.height - bodyHeight;
		bodyVertices[4] = this.height - bodyHeight;
		bodyVertices[7] = this.height;
		bodyVertices[10] = this.height;
		tailVertices[1] = this.height - tailHeight;
		tailVertices[4] = this.height - tailHeight;
		tailVertices[7] = this.height;
		tailVertices[10] = this.height;
		headSprite.setVertices(headVertices);
		bodySprite.setVertices(bodyVertices);
		tailSprite.setVertices(tailVertices);
	}
	
	public static void setHeadTexture(Bitmap bitmap) {
		headTexture = bitmap;
		headWidth = headTexture.getWidth();
		headHeight = headTexture.getHeight();
	}
	
	public static void setBodyTexture(Bitmap bitmap) {
		bodyTexture = bitmap;
		bodyWidth = bodyTexture.getWidth();
		bodyHeight = bodyTexture.getHeight();
	}
	
	public static void setTailTexture(Bitmap bitmap) {
		tailTexture = bitmap;
		tailWidth = tailTexture.getWidth();
		tailHeight = tailTexture.getHeight();
	}
	
	public static int getHeadWidth() {
		assert headWidth != 0;
		return headWidth;
	}
	
	public static int getBodyWidth() {
		assert bodyWidth != 0;
		return bodyWidth;
	}
	
	public static int getTailWidth() {
		assert tailWidth != 0;
		return tailWidth;
	}
}

/*
 * Builds a textured quad sprite with a type letter, an active flag and an integer collision
 * rectangle. The constructor parks the quad at x = -1000 and fills in vertex, index and texture
 * buffers; setBounds later overwrites the rectangle, truncating each edge to int.
 */
package vn.dralarel.khunglong;

import android.graphics.Rect;

/**
 * An obstacle sprite with a collision rectangle.
 */
public class Obstacle2 extends Rectangle {

	private Rect bounds;
	public char obstacleType; // b = special bonus, s = slow, j = jump
	public boolean active;
	
	public Obstacle2(float width, float height, char type) {
		super(-1000, 0, 0, (int)width, (int)height);
		posX = -1000;
		posY = 0;
		posZ = 0.9f;
		obstacleType = type;
		
		bounds = new Rect((int)posX, (int)posY, (int)posX + (int)this.width, (int)posY + (int)this.height);
		
		// Both triangles, (0,1,2) and (1,3,2), wind counter-clockwise, which Sprite.draw treats as
		// the front face, so they survive back-face culling.
		short[] indices = {0, 1, 2, 1, 3, 2};

		// vertices of the sprite
		float[] vertices = {
				0.0f, 0.0f, 0.0f,
				this.width, 0.0f, 0.0f,
				0.0f, this.height, 0.0f,
				this.width, this.height, 0.0f
		};

		setIndices(indices);
		setVertices(vertices);

		// Texture t runs opposite to vertex y, so with y pointing up the bitmap's top row lands on
		// the quad's top edge.
		float[] texCoords = {
				0.0f, 1.0f,
				1.0f, 1.0f,
				0.0f, 0.0f,
				1.0f, 0.0f };

		setTexCoords(texCoords);
		
		active = false;
	}
	
	public final void setBounds(float l, float r, float t, float b) {
		bounds.left = (int)l;
		bounds.right = (int)r;
		bounds.top = (int)t;
		bounds.bottom = (int)b;
	}
}

/*
 * Draws a quad whose texture coordinates pick one frame out of a horizontal strip of equal-width
 * frames. The constructor builds the geometry and shows frame 0. advance must then be called
 * regularly: once frameDelay milliseconds have passed, it steps to the next frame and rewrites the
 * UVs to that frame's column.
 */
package vn.dralarel.khunglong;

/**
 * Animated version of the sprite class, shows the specified frame in a horizontal sequence of tiles.
 *
 */
public final class AnimatedSprite extends Sprite {
	private float[] uvs = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	private int frame; 
	private int frameDelay;
	private long lastFrameTime;
	private float frameCount;
	private float frameUvWidth;
	private float width;
	private float height;


	public AnimatedSprite( float posX, float posY, float posZ, float width, float height, int frameDelay, int frameCount ) {
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
		this.width = width;
		this.height = height;
		this.frame = 0;
		this.frameDelay = frameDelay;
		this.frameCount = frameCount;
		// Each frame's share of the texture width; with 8 frames a frame spans 0.125.
		frameUvWidth = 1 / this.frameCount;

		float[] pTexCoords = new float[] {
				0, 1, 
				frameUvWidth, 1,  
				0, 0, 
				frameUvWidth, 0 };

		short[] pIndices = new short[] { 0, 1, 2, 1, 3, 2 };
		float[] pVertices = new float[] {
				0, 0, 0,
				this.width, 0, 0,
				0, this.height, 0,
				this.width, this.height, 0 };

		setIndices( pIndices );
		setVertices( pVertices );
		setTexCoords( pTexCoords );	    

		lastFrameTime = System.currentTimeMillis();
	}


	public final void setFrameDelay( float frameDelay ) {
		this.frameDelay = (int)frameDelay;
	}

	public final void advance() {
		// At most one frame is stepped per call, so calls spaced wider than frameDelay slow the
		// animation rather than skip frames.
		if( System.currentTimeMillis() > lastFrameTime + frameDelay ) {
			lastFrameTime = System.currentTimeMillis();
			frame ++;
			if( frame == frameCount )
				frame = 0;

			// Same vertex order as the constructor. For frame 3 of 8, u runs from 0.375 to 0.5,
			// with v 1 on the bottom vertices and 0 on the top ones.
			uvs[0] = frameUvWidth * frame;
			uvs[1] = 1;

			uvs[2] = frameUvWidth * frame + frameUvWidth;
			uvs[3] = 1;

			uvs[4] = frameUvWidth * frame;
			uvs[5] = 0;

			uvs[6] = frameUvWidth * frame + frameUvWidth;
			uvs[7] = 0;

			setTexCoords( uvs );

		}
	}
}

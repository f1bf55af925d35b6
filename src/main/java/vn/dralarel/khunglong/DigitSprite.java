/*
 * Shows one cell of a ten-cell horizontal digit strip on a width-by-height quad. The constructor
 * starts at digit 0, setDigit moves the texture window along the strip, and reset returns it to 0.
 */
package vn.dralarel.khunglong;

public class DigitSprite extends Sprite {
	/**
	 * setDigit overwrites and resubmits this same array on every call; the constructor and reset
	 * pass arrays of their own.
	 */
	protected float[] uvCoords = {
		0.0f, 0.0f,
		0.0f, 0.0f,
		0.0f, 0.0f,
		0.0f, 0.0f
	};
	protected float width;
	protected float height;
	protected float uvStep;
	protected int digit;
	
	public DigitSprite(float x, float y, float z, float width, float height) {
		super();
		this.posX = x;
		this.posY = y;
		this.posZ = z;
		this.width = width;
		this.height = height;
		this.uvStep = 0.1f;
		this.digit = 0;
		float[] uvCoords = {
			0.0f, 1.0f,
			this.uvStep, 1.0f,
			0.0f, 0.0f,
			this.uvStep, 0.0f
		};
		short[] indices = {
			0, 1, 2,
			1, 3, 2
		};
		float[] vertices = {
			0.0f, 0.0f, 0.0f,
			this.width, 0.0f, 0.0f,
			0.0f, this.height, 0.0f,
			this.width, this.height, 0.0f
		};
		setIndices(indices);
		setVertices(vertices);
		setTexCoords(uvCoords);
	}
	
	public final void reset() {
		this.digit = 0;
		float[] newUvCoords = {
			0.0f, 1.0f,
			uvStep, 1.0f,
			0.0f, 0.0f,
			uvStep, 0.0f
		};
		setTexCoords(newUvCoords);
	}
	
	public final void setDigit(int digit) {
		this.digit = digit;
		// Digit d spans u from 0.1·d to 0.1·d + 0.1, so 7 gives 0.7 to 0.8, and digits 0 to 9 keep
		// u within the texture. v is 1 on the bottom pair of vertices and 0 on the top pair.
		this.uvCoords[0] = this.uvStep * this.digit;
		this.uvCoords[1] = 1.0f;
		this.uvCoords[2] = (this.uvStep * this.digit) + this.uvStep;
		this.uvCoords[3] = 1.0f;
		this.uvCoords[4] = this.uvStep * this.digit;
		this.uvCoords[5] = 0.0f;
		this.uvCoords[6] = (this.uvStep * this.digit) + this.uvStep;
		this.uvCoords[7] = 0.0f;
		setTexCoords(this.uvCoords);
	}
}

/*
 * A plain textured quad with its origin at the bottom-left, sized width by height, with the
 * texture stretched once across it. setWidth and setHeight rebuild the four vertices, keeping the
 * other stored dimension.
 */
package vn.dralarel.khunglong;

public class Rectangle extends  Sprite {
	protected float width;
	protected float height;

	public Rectangle( float posX, float posY, float posZ, float width, float height ) {
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
		this.width = width;
		this.height = height;

		short[] pIndices = new short[] { 0, 1, 2, 1, 3, 2 };
		float[] pVertices = new float[] {
				0, 0, 0,
				this.width, 0, 0,
				0, this.height, 0,
				this.width, this.height, 0 };

		setIndices( pIndices );
		setVertices( pVertices );	    
		// v is 1 on the bottom edge and 0 on the top, the same order as the vertices.
		setTexCoords( new float[]{ 0,1, 1, 1, 0,0 , 1,0 } );
	}

	public final void setWidth( int width ) {
		this.width = width;
		float[] pVertices = new float[] {
				0, 0, 0,
				width, 0, 0,
				0, height, 0,
				width, height, 0 };
		setVertices( pVertices );
	}

	public final void setHeight( int height ) {
		this.height = height;
		float[] pVertices = new float[] {
				0, 0, 0,
				width, 0, 0,
				0, height, 0,
				width, height, 0 };
		setVertices( pVertices );
	}
}

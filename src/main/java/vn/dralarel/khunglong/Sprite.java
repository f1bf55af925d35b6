package vn.dralarel.khunglong;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Textured, indexed triangle mesh drawn with fixed-function GL; vertices and indices must be set
 * before the first draw.
 */
public class Sprite {

	/** Vertex buffer */
	private FloatBuffer vertices = null;
	/** Index buffer */
	private ShortBuffer indices = null;

	// Texture-related
	/** Texture id */
	private int textureId = -1;
	/** Whether the texture still has to be uploaded */
	private boolean textureDirty = false;
	/** Texture coordinates buffer */
	private FloatBuffer texCoords;
	/** The bitmap of the texture */
	private Bitmap texture;
	/** The texture's wrap mode on the S axis */
	private int wrapS;
	/** The texture's wrap mode on the T axis */
	private int wrapT;
	/** Byte buffer backing the texture coordinates */
	private ByteBuffer texBuffer;
	/** The number of indices */
	private int indexCount = -1;

	/** Sprite's color */
	private final float[] color = { 1.0f, 1.0f, 1.0f, 1.0f };
	/** Buffer that holds the color array */
	private FloatBuffer colorBuffer = null;

	/** The sprite's x position */
	public float posX = 0.0f;
	/** The sprite's y position */
	public float posY = 0.0f;
	/** The sprite's z position */
	public float posZ = 0.0f;
	/** The sprite's x rotation */
	public float rotX = 0.0f;
	/** The sprite's y rotation */
	public float rotY = 0.0f;
	/** The sprite's z rotation */
	public float rotZ = 0.0f;

	/** Indicates whether this object should be drawn to the screen */
	public boolean visible = true;

	/**
	 * Draws the sprite.
	 *
	 * @param gl
	 *            the OpenGL context to draw with.
	 */
	public void draw(GL10 gl) {

		// Every client state and capability enabled below is disabled again before return, except
		// color array and GL_TEXTURE_2D, which stay on for later sprites.
		if (visible) {
			gl.glPushMatrix();

			// Counter-clockwise winding.
			gl.glFrontFace(GL10.GL_CCW);
			gl.glEnable(GL10.GL_CULL_FACE);

			// Which side to cull.
			gl.glCullFace(GL10.GL_BACK);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);

			// Set color(s)
			gl.glColor4f(color[0], color[1], color[2], color[3]);

			if (colorBuffer != null) {
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
			}

			// Load the texture if its 'dirty'
			if (textureDirty) {
				// The upload must happen on the GL thread, so setting a texture only marks it
				// dirty and the next draw creates it.
				int[] textures = new int[1];
				// A texture set again replaces the one uploaded before.
				if (textureId != -1)
					gl.glDeleteTextures(1, new int[] { textureId }, 0);
				gl.glGenTextures(1, textures, 0);
				textureId = textures[0];

				// Fast perspective calculations.
				gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

				// The mipmap parameter is applied before the texture is bound, so it goes to the
				// previously bound texture.
				if (gl instanceof GL11) {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,
							GL11.GL_GENERATE_MIPMAP, GL11.GL_TRUE);
				}

				// Bind the texture
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

				gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);

				// Set the texture wrap mode
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
						wrapS);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
						wrapT);

				// Use the bitmap
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);

				// Set the toggle to 'off'
				textureDirty = false;
			}

			// Now that the texture is valid
			// check if the buffer is valid and draw the texture
			if (textureId != -1 && texCoords != null) {
				gl.glEnable(GL10.GL_TEXTURE_2D);

				// Enable the texture state
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

				// Point to our buffers
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);

				// Set the texture as our current texture
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			}

			// Move to the sprites position
			gl.glTranslatef(posX, posY, posZ);

			// Rotate around the x, y, and z axis
			gl.glRotatef(rotX, 1, 0, 0);
			gl.glRotatef(rotY, 0, 1, 0);
			gl.glRotatef(rotZ, 0, 0, 1);

			// Draw the vertices as triangles, based on the Index Buffer
			gl.glDrawElements(GL10.GL_TRIANGLES, indexCount,
					GL10.GL_UNSIGNED_SHORT, indices);

			// Disable the client state before leaving
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

			// Same test as above, so only a state this call enabled is disabled.
			if (textureId != -1 && texCoords != null) {
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			}

			gl.glDisable(GL10.GL_CULL_FACE);
			gl.glPopMatrix();
		}
	}

	/**
	 * Set the vertices of the sprite.
	 *
	 * @param vertices
	 *            the vertex coordinates, three per vertex.
	 */
	protected final void setVertices(float[] vertices) {
		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		// GL reads the buffer directly, so it must be direct and in native byte order.
		byteBuffer.order(ByteOrder.nativeOrder());

		// allocates the memory from the byte buffer
		this.vertices = byteBuffer.asFloatBuffer();

		// fill the vertices array in the buffer
		this.vertices.put(vertices);

		// GL reads from the buffer position, so it must be rewound after put.
		this.vertices.position(0);
	}

	/**
	 * Set the indices of the sprite
	 *
	 * @param indices
	 *            the vertex indices of the triangles.
	 */
	protected final void setIndices(short[] indices) {
		// a short has 2 bytes so we allocate for each short 2 bytes
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());

		// allocates the memory from the byte buffer
		this.indices = byteBuffer.asShortBuffer();

		// fill the indices array in the buffer
		this.indices.put(indices);

		this.indices.position(0);

		// Indices amount.
		indexCount = indices.length;
	}

	protected final void setTexCoords(float[] coords) {
		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		this.texBuffer = ByteBuffer.allocateDirect(coords.length * 4);
		this.texBuffer.order(ByteOrder.nativeOrder());

		// allocates the memory from the byte buffer
		this.texCoords = texBuffer.asFloatBuffer();

		// fill the texCoords array in the buffer
		this.texCoords.put(coords);

		this.texCoords.position(0);
	}

	/**
	 * Set the sprite's alpha.
	 *
	 * @param a
	 *            the alpha to set.
	 */
	protected final void setAlpha(float a) {
		// Also zeroes the RGB channels, so the sprite turns black as well as taking the new alpha.
		color[0] = 0.0f;
		color[1] = 0.0f;
		color[2] = 0.0f;
		color[3] = a;
	}

	/**
	 * toggle on the clamped texture
	 */
	public final void setClampedTexture(Bitmap texture) {
		this.texture = texture;

		this.textureDirty = true;
		this.wrapS = GL10.GL_CLAMP_TO_EDGE;
		this.wrapT = GL10.GL_CLAMP_TO_EDGE;
	}

	/**
	 * toggle on the repeating texture
	 */
	public final void setRepeatingTexture(Bitmap texture) {
		this.texture = texture;

		this.textureDirty = true;
		this.wrapS = GL10.GL_REPEAT;
		// Repeats only horizontally, for strips such as the scrolling waves.
		this.wrapT = GL10.GL_CLAMP_TO_EDGE;
	}
}

package vn.dralarel.khunglong;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer implements GLSurfaceView.Renderer {
	public int fps = 0;
	public boolean frameRendered = false;

	private int frameCount;
	private long fpsTimestamp = 0;
	private long startTimestamp = 0;
	private long lastTimestamp = 0;
	private final Group scene = new Group();

	/* (non-Javadoc)
	 * @see android.opengl.GLSurfaceView.Renderer#onDrawFrame(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public final void onDrawFrame(GL10 gl) {

		// Clears the screen and depth buffer.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// Replace the current matrix with the identity matrix
		gl.glLoadIdentity();

		// Locked so addSprite from another thread cannot change the child list while it is drawn.
		synchronized (scene) {
			scene.draw(gl);
		}
		frameCount++;
		// fps is the frame count over the last span of just over one second.
		if ((System.currentTimeMillis() - fpsTimestamp) > 1000) {
			fpsTimestamp = System.currentTimeMillis();
			fps = frameCount;
			frameCount = 0;
		}
		frameRendered = true;
	}

	/* (non-Javadoc)
	 * @see android.opengl.GLSurfaceView.Renderer#onSurfaceChanged(javax.microedition.khronos.opengles.GL10, int, int)
	 */
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		// Sets the current view port to the new size.
		gl.glViewport(0, 0, width, height);

		// Select the projection matrix
		gl.glMatrixMode(GL10.GL_PROJECTION);

		// Reset the projection matrix
		gl.glLoadIdentity();

		// Set up an ortho 2d perspective
		GLU.gluOrtho2D(gl, 0.0f, width, 0.0f, height);

		// Select the modelview matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		// Reset the modelview matrix
		gl.glLoadIdentity();
	}

	/* (non-Javadoc)
	 * @see android.opengl.GLSurfaceView.Renderer#onSurfaceCreated(javax.microedition.khronos.opengles.GL10, javax.microedition.khronos.egl.EGLConfig)
	 */
	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Sets the clear color
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
		gl.glDisable(GL10.GL_DITHER);

		// Enables smooth shading
		gl.glShadeModel(GL10.GL_SMOOTH);

		// Enables clearing of the depth buffer
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);

		// Set the type of depth test.
		gl.glDepthFunc(GL10.GL_LEQUAL);

		// Nice (and slower) perspective calculations.
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// Enable blending to support transparent textures
		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE as the source factor expects textures with premultiplied alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// FPS savepoint
		fpsTimestamp = System.currentTimeMillis();
		frameCount = 0;
	}

	public final void addSprite(Sprite s) {
		synchronized (scene) {
			scene.addChild(s);
		}
	}

	public final void removeSprite(Sprite s) {
		synchronized (scene) {
			scene.removeChild(s);
		}
	}
}

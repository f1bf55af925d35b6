package vn.dralarel.khunglong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;

public class App {

	private static App instance = null;

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int unitScale = 0;

	private static Context appContext = null;
	private static GameRenderer scene = null;
	
	public static long startTime = 0;

	
	public static synchronized App getInstance() {
		if( instance == null )
			instance = new App();
		return instance;
	}


	public static float heightPercentOf( float p ) {
		return screenHeight / 100f * p;
	}


	public static float widthPercentOf( float p ) {
		return screenWidth / 100f * p;
	}


	/**
	 * Translates the X coordinate as if it was measured from the top right corner.
	 * @param x The X coordinate to convert.
	 * @return The resulting coordinate.
	 */
	public static int mirrorX( int x ) {
		// Measures x from the right edge: 100 on a 1000 wide screen becomes 900.
		return x * -1 + screenWidth;
	}
	

	/**
	 * Sets the context of the application.
	 * @param context The context to set.
	 */
	public static void setContext( Context context ) {
		appContext = context;
	}


	/**
	 * Returns the application context reference.
	 * @return The application context.
	 */
	public static Context getContext() {
		assert( appContext != null );
		return appContext;
	}


	/**
	 * Sets the scene of the application.
	 * @param pScene The scene to set.
	 */
	public static void setScene( GameRenderer pScene ) {
		scene = pScene;
	}


	/**
	 * Returns the application scene reference.
	 * @return The visible scene.
	 */
	public static GameRenderer getScene() {
		assert( scene != null );
		return scene;
	}
	
	/**
	 * Returns elapsed time in milliseconds since startTime.
	 */
	public static long getElapsedTime() {
		// Requires startTime to be set first; with assertions off a zero start returns raw epoch
		// time.
		assert( startTime != 0 );
		return System.currentTimeMillis() - startTime;
	}

	
	/**
	 * Helper method for loading bitmaps.
	 * @param fileName The asset file name.
	 * @return The instance of the loaded bitmap, or a placeholder cross if loading fails.
	 */
	public static Bitmap loadBitmap( String fileName ) {
		Bitmap bitmap = null;
		try( InputStream stream = appContext.getAssets().open( fileName ) ) {
            bitmap = BitmapFactory.decodeStream( stream );
        } catch( IOException e ) {
        	e.printStackTrace();
        	int color1 = Color.RED;
    		int size = 16;
    		int[] colors = new int[size * size];
    		for( int i = 0; i < size; i ++ ) {
    			colors[i * size + i] = color1;
    			colors[i * size + i + (size - i * 2 - 1)] = color1;
    		}
    		bitmap = Bitmap.createBitmap( colors, size, size, Bitmap.Config.RGB_565 );
        }
		return bitmap;
	}
}

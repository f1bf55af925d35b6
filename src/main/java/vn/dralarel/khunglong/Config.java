package vn.dralarel.khunglong;

public final class Config {
	
	/** Debug mode flag. */
	static boolean debugMode = false;
	
	/** Height of the ground. */
	public static float groundY = 50f;
	
}

/*
 * Keeps static SoundPool state that maps small game ids to loaded sample ids, and plays samples
 * scaled by the music stream volume. init must run first, because it creates the pool, the map and
 * the audio manager that loadSounds and playWithVolume use. release frees the pool and clears the
 * map, so loadSounds needs another init afterwards.
 */
package vn.dralarel.khunglong;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Singleton class for handling the sounds in the game.
 * Use by marking the sound id with a game sounds constant
 * in the class of the game, then use:
 * <code>playWithVolume( id, 1.0f, 1.0f );</code>
 */
public final class SoundManager {
	
	private SoundManager() {
	}

	
	/** Singleton instance of the class. */
	private static SoundManager instance = null;

	/** The objects handling the sounds. */
	private static SoundPool soundPool;
	private static HashMap<Integer, Integer> soundIds = null;
	private static AudioManager audioManager = null;

	private static Context context = null;
	
	public static synchronized SoundManager getInstance() {
		if( instance == null )
			instance = new SoundManager();
		return instance;
	}
	
	
	public static void init( Context appContext ) {
		context = appContext;
		// Allows up to four samples to play at once on the music stream.
		soundPool = new SoundPool( 4, AudioManager.STREAM_MUSIC, 0 );
		soundIds = new HashMap<Integer, Integer>();
		audioManager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );	
	}
	
	
	public static void loadSounds() {
		// The keys are the numbers that callers pass to play, such as 3 for a jump in Dino; an id
		// with no entry is skipped silently when played.
		soundIds.put( 3, soundPool.load( context, R.raw.jump, 1 ) );
		soundIds.put( 5, soundPool.load( context, R.raw.slow, 1 ) );
		soundIds.put( 6, soundPool.load( context, R.raw.trampoline, 1 ) );
		soundIds.put( 7, soundPool.load( context, R.raw.petenicesplash, 1 ) );
		soundIds.put( 8, soundPool.load( context, R.raw.bonus, 1 ) );
		soundIds.put( 9, soundPool.load( context, R.raw.ninek, 1 ) );		
	}
	
	
	public static void playWithVolume( int id, float leftVolume, float rightVolume ) {
		float streamVolumeCurrent = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		float streamVolumeMax = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		// For example, a current volume of 5 out of a maximum of 15 plays samples at a third of
		// the requested volume.
		float globalVolume = streamVolumeCurrent / streamVolumeMax;
		if( soundIds.get( id ) != null )
			soundPool.play( soundIds.get( id ), leftVolume * globalVolume, rightVolume * globalVolume, 1, 0, 1.0f );		
	}
	
	
	public static void play( int id ) {
		playWithVolume( id, 1.0f, 1.0f );
	}	
	
	
	public static void release() {
		if( soundPool != null )
			soundPool.release();
		soundPool = null;
		if( soundIds != null )
			soundIds.clear();
		if( audioManager != null)
			audioManager.unloadSoundEffects();
		instance = null;
	}
}

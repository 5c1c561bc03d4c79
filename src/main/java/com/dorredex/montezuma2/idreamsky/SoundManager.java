/*
 * Plays sounds from assets, with one prepared MediaPlayer subclass per sound name, and drives
 * vibration. A player starts by seeking to 0 and calls start() when the seek completes, and it
 * loops by seeking again on completion. As an application status listener it pauses every player
 * on stop and replays the last requested sound on start. Pause state and the last sound are
 * static, so they are shared across instances.
 */
package com.dorredex.montezuma2.idreamsky;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.AppCtrl;
import javax.microedition.midlet.MIDlet;

public final class SoundManager implements AppCtrl.ApplicationStatusListener {

	private class MediaPlayerAdequate extends MediaPlayer  
			implements MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
	{
		private static final String DEBUG_TAG = "M_P_A";

		/**
		 * -1 repeats forever, values above 1 count the plays still left, and 1 plays once.
		 */
		public int loops = 1;

		public boolean stateReady = false;
		public boolean stateStoped = false;

		/**
		 * The descriptor is closed once the data source is set; stateReady becomes true only when
		 * onPrepared runs.
		 */
		public MediaPlayerAdequate(AssetFileDescriptor afd) throws IOException {
			super();
			setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			setOnSeekCompleteListener(this);	            
			setOnCompletionListener(this);

			setOnPreparedListener(this);
			prepare();
		}

		/**
		 * Ignored until the player is prepared or while paused; the actual start happens in
		 * onSeekComplete.
		 */
		public void play(int loops_num){

			if (!stateReady || bPause) {
				return;
			}

			loops = loops_num;
			stateStoped = false;
			seekTo(0);	        	
		}

		//  ************************  SeekCompleteListener  ************************ 
		public void onSeekComplete(MediaPlayer mp) {
			// Lets stop() cancel a seek that is still pending, so the player does not start
			// afterwards.
			if (stateStoped) {
				return;
			}
			try{
				Thread.sleep(10);
			}catch (Exception e){            	
			}

			mp.start();
		}

		//  ************************  CompletionListener  ************************ 
		public void onCompletion(MediaPlayer mp) {
			
			// With loops 3, two completions count down to 1 and seek again, and the third
			// completion ends playback, giving three plays.
			if ((loops > 1 || loops == -1) && !stateStoped) {
				if (loops > 1) loops--;
				mp.seekTo(0);
			}
		}

		public void onPrepared(MediaPlayer mp) {
			stateReady = true;
		}

		/**
		 * Clearing stateReady makes later play calls do nothing.
		 */
		public void release() {
			stateReady = false;
			super.release();
		}
	}

	public static boolean SoundIsOn = false;	
	private static Vibrator vibrator = null;
	private static boolean bPause = false;

	private static final String DEBUG_TAG = "SOUND_MANAGER";

	private float volume;

	private static final boolean STOP_STARTED = false;

	public static boolean VibraIsOn = false;

	public MediaPlayerAdequate[] players;

	/**
	 * Remembered even when play returns early, so onStart can resume it after a pause.
	 */
	private static int iLastSoundIndex = -1;
	private static int iLastLoopCount = -1;

	private static String[] FILE_EXTENSIONS = {
			".ogg",
			".mp3",
			".mid",
	};

	public SoundManager(MIDlet myMidlet, Canvas myCanvas, String[] soundNames, int priority1, boolean stopStarted){
		AppCtrl.addApplicationStatusListener(this);

		players = new MediaPlayerAdequate[soundNames.length];

		for(int i = 0; i < soundNames.length; i++){
			players[i] = createPlayer(soundNames[i]);
		}
		vibrator = (Vibrator) AppCtrl.context.getSystemService(Context.VIBRATOR_SERVICE);

	}
	public SoundManager(String[] soundNames, int priority1) {
		this(null, null, soundNames, priority1, STOP_STARTED);
	}

	public void setPriority(String priority) {	}

	public void destroy() {
		AppCtrl.removeApplicationStatusListener(this);
		vibrator = null;
		if (players != null){
			for(int i = 0; i < players.length; i++){
				if (players[i] != null){
					players[i].release();
					players[i] = null;
				}
			}
			players = null;
		}	
	}

	/**
	 * Tries .ogg, .mp3 and .mid in that order and uses the first asset found; an exception for one
	 * extension is logged and the next is tried, and null means no player was made.
	 */
	public MediaPlayerAdequate createPlayer(String fileName) {

		for(int ext_num = 0; ext_num < FILE_EXTENSIONS.length; ext_num++){
			try {
				String fileExtension = FILE_EXTENSIONS[ext_num];
				AssetFileDescriptor afd = AppCtrl.getResourceAsAssetFileDescriptor(fileName + fileExtension);
				if(afd != null) {
					return new MediaPlayerAdequate(afd);
				}
			} catch (Exception e){
				e.printStackTrace();
			}

		}

		return null;
	}

	public boolean isPlayed(int sndId) {
		return players[sndId] != null && players[sndId].isPlaying();
	}
	public boolean isPlayed() {
		return false;
	}

	/**
	 * Returns -1 when paused, when sound is off or when there is no player; a sound that is
	 * already playing is not restarted.
	 */
	public int play(int sndId, int loops) {
	
		iLastSoundIndex = sndId;
		iLastLoopCount = loops;

		if (bPause || !SoundIsOn || (players[sndId] == null)) {
			return -1;
		}

		if (!players[sndId].isPlaying()) {
			try {
				players[sndId].play(loops);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sndId;
	}
	public void stop(int sndId) {
	
		// The remembered sound is forgotten only if it is this one, so onStart will not resume it.
		if (iLastSoundIndex == sndId) {
			iLastSoundIndex = -1;
			iLastLoopCount = -1;
		}

		if (players[sndId] != null){
			players[sndId].stateStoped = true;
			if (players[sndId].isPlaying()){
				// pause() rather than stop() keeps the player prepared, so play can seek it to 0
				// again.
				players[sndId].pause(); 
			}
		}
	}
	public void stop() {
		stopAll();
	}

	private void stopAll() {
		for (int j = 0; j < players.length; j++) {
			stop(j);
		}
	}

	public static void vibrate(int iTime) {
		if (VibraIsOn && vibrator != null) {
			vibrator.vibrate(iTime);	
		}
	}

	public void onStart() {
		bPause = false;
		if (iLastSoundIndex > -1) {
			play(iLastSoundIndex, iLastLoopCount);
		}
	}
	/**
	 * iLastSoundIndex is kept, so onStart can resume that sound.
	 */
	public void onStop() {
		bPause = true;
		for(int i = 0; i < players.length; i++){
			if (players[i] != null){
				players[i].stateStoped = true;
				if(players[i].isPlaying()) {	
					players[i].pause(); 
				}
			}
		}
	}

	public void setVolume(int level) {
		double linear_value = level / 100.0;
		// Maps 0..100 onto an exponential curve, (e^x - 1) / (e - 1), e.g. 50 gives about 0.378
		// and 100 gives 1, and then clamps the result to 0..1.
		volume = (float)((Math.exp(linear_value) - 1.0) / (Math.exp(1.0) - 1.0));
		if(volume > 1f)
			volume = 1f;
		if(volume < 0f)
			volume = 0f;
		for(int i = 0; i < players.length;i++){
			// a sound whose file was not found has no player
			if (players[i] != null) {
				players[i].setVolume(volume, volume);
			}
		}
	}
}

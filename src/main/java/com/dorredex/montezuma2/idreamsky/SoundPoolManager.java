/*
 * Plays short sound effects by index. The constructor takes parallel arrays of asset names and
 * lengths in milliseconds, and init builds the pool and loads each asset. play, stop and setVolume
 * then share the ids, streams and started arrays, indexed by the same sound number. play and stop
 * do nothing while the pool is null, so nothing sounds before init or after destroy; setVolume
 * still stores the level.
 */
package com.dorredex.montezuma2.idreamsky;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import javax.microedition.midlet.AppCtrl;

/**
 * Short effects through one SoundPool. Each sound is loaded once, on the first init; a sound
 * asked for again within its length is not started twice.
 */
public final class SoundPoolManager
{
	/**
	 * Checked only by play; stop and setVolume ignore it.
	 */
	public static boolean SoundIsOn = false;

	private String[] names;
	private int[] lengths;
	private SoundPool pool;
	private int[] ids;
	/**
	 * Stream of the last start of each sound, 0 when none. SoundPool.play also gives 0 when it
	 * fails, so a failed start does not block the next one.
	 */
	int[] streams;
	/**
	 * Time in ms of each sound's last start, compared against lengths to drop repeats.
	 */
	private long[] started;
	float volume = 1f;

	public SoundPoolManager(String[] names, int[] lengths)
	{
		this.names = names;
		this.lengths = lengths;
	}

	public void init()
	{
		if (pool != null)
		{
			return;
		}
		// At most four streams play at once.
		pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		ids = new int[names.length];
		streams = new int[names.length];
		started = new long[names.length];
		for (int i = 0; i < names.length; i++)
		{
			try
			{
				AssetFileDescriptor afd = AppCtrl.getResourceAsAssetFileDescriptor(names[i]);
				if (afd != null)
				{
					ids[i] = pool.load(afd, 1);
					afd.close();
				}
			}
			catch (Exception e)
			{
				// A failed load is logged, ids[i] stays 0 and the loop goes on to the next sound.
				e.printStackTrace();
			}
		}
	}

	public void play(int n)
	{
		if (!SoundIsOn || pool == null)
		{
			return;
		}
		long now = System.currentTimeMillis();
		// Example: length 500, started at 1000. A call at 1300 is dropped and one at 1600 restarts
		// the sound. A sound never started, or stopped (stream 0), always plays.
		if (streams[n] != 0 && now - started[n] < lengths[n])
		{
			return;
		}
		started[n] = now;
		streams[n] = pool.play(ids[n], volume, volume, 1, 0, 1f);
	}

	public void stop()
	{
		if (pool == null)
		{
			return;
		}
		for (int i = 0; i < streams.length; i++)
		{
			if (streams[i] != 0)
			{
				pool.stop(streams[i]);
				// Resetting to 0 lets the next play start the sound at once instead of waiting out
				// its length.
				streams[i] = 0;
			}
		}
	}

	public void destroy()
	{
		if (pool != null)
		{
			pool.release();
			// With the pool null again, init builds a new one and reloads every sound.
			pool = null;
		}
	}

	/**
	 * Same curve as SoundManager.setVolume: (e^(level/100) - 1) / (e - 1), clamped to 0..1.
	 */
	public void setVolume(int level)
	{
		// Example: level 100 gives 1, 0 gives 0, and 50 gives (1.6487 - 1) / 1.7183 ≈ 0.38.
		volume = (float)((Math.exp(level / 100.0) - 1.0) / (Math.exp(1.0) - 1.0));
		volume = Math.max(0f, Math.min(1f, volume));
		if (pool == null)
		{
			return;
		}
		for (int i = 0; i < streams.length; i++)
		{
			if (streams[i] != 0)
			{
				pool.setVolume(streams[i], volume, volume);
			}
		}
	}
}

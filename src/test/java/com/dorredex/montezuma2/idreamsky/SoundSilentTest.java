/*
 * After a start answered with no sound, the music and sound options must both be 0, no music
 * player may be playing, and the first sound stream must still be 0.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class SoundSilentTest
{
	@Test
	public void silenceAnswerPlaysNothing()
	{
		Play.start();
		Play.toMainMenu(false);
		Play.sleep(500);
		assertEquals(0, Game.isOption[Game.OPTION_MUSIC]);
		assertEquals(0, Game.isOption[Game.OPTION_SOUND]);
		// players is cast to Object[] and each entry read as an Android MediaPlayer.
		for (Object p : (Object[])Game.musicManager.players)
		{
			assertFalse(((MediaPlayer)p).isPlaying());
		}
		assertEquals(0, Game.soundManager.streams[0]);
	}
}

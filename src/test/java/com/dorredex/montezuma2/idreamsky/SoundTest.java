/*
 * Runs in name order on one started game: only a calls start, and b to e rely on the screen and
 * options the test before left. a turns sound on, b switches music off and on in the options menu,
 * c drags the volume sliders, d checks tap clicks and vibration, and e pauses and resumes. The
 * music state is read from the MediaPlayer of the menu track, and taps go to the centres of the
 * options layout rectangles.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

@RunWith(MidpRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest
{
	private static MediaPlayer player()
	{
		Object[] players = Game.musicManager.players;
		return (MediaPlayer)players[Game.MUSIC_MENU];
	}

	private static boolean music()
	{
		return player().isPlaying();
	}

	/**
	 * Rectangle i of the current menu layout, in touch-stage coordinates.
	 */
	private static int[] rect(int i)
	{
		return UI_Loader.getAnimationRect(Game.menu.animModel[0], Game.stageTouch)[i];
	}

	private static void tapRect(int i)
	{
		int[] r = rect(i);
		Play.tap((r[0] + r[2]) >> 1, (r[1] + r[3]) >> 1);
	}

	/**
	 * Maps a volume level of 0..100 onto 0..1 along an exponential curve. For level 20, (e^0.2 −
	 * 1) / (e − 1) is about 0.1289; level 0 gives 0 and level 100 gives 1.
	 */
	private static float curve(int level)
	{
		return (float)((Math.exp(level / 100.0) - 1.0) / (Math.exp(1.0) - 1.0));
	}

	@Test
	public void a_soundAnswerStartsTheMenuMusic()
	{
		Play.start();
		Play.toMainMenu(true);
		assertTrue(Play.waitFor(SoundTest::music, 3000));
	}

	@Test
	public void b_optionsMusicOffStopsItAndOnStartsTheTrackAgain()
	{
		// Rectangle 4 on the main menu opens the options menu.
		tapRect(4);
		assertTrue(Play.waitFor(() -> Game.menu.numMenu == MainMenu.MENU_OPTIONS, 3000));
		Play.sleep(200);
		// Rectangle 1 toggles music, first off, then on again.
		tapRect(1);
		assertEquals(0, Game.isOption[Game.OPTION_MUSIC]);
		assertTrue(Play.waitFor(() -> !music(), 2000));
		tapRect(1);
		assertTrue(Play.waitFor(SoundTest::music, 2000));
	}

	@Test
	public void c_volumeSlidersSetThePlayersVolume()
	{
		int[] r = rect(9);
		int y = (r[1] + r[3]) >> 1;
		// Drags from the middle to a fifth of the slider's width, so the level lands near 20 (±1).
		Play.drag(r[0] + (r[2] - r[0]) / 2, y, r[0] + (r[2] - r[0]) / 5, y);
		assertEquals(20, Game.isOption[Game.OPTION_MUSIC_VOLUME], 1);
		assertEquals(curve(Game.isOption[Game.OPTION_MUSIC_VOLUME]), shadowOf(player()).getLeftVolume(), 0.001f);
		r = rect(12);
		y = (r[1] + r[3]) >> 1;
		// Dragging to the right end sets the level to 100, which gives a sound volume of 1.
		Play.drag(r[0] + (r[2] - r[0]) / 2, y, r[2], y);
		assertEquals(100, Game.isOption[Game.OPTION_SOUND_VOLUME]);
		assertEquals(1f, Game.soundManager.volume, 0.001f);
	}

	@Test
	public void d_tapsClickWhileSoundIsOnAndVibrateWhileVibrationIsOn()
	{
		Vibrator v = (Vibrator)Play.app.getSystemService(Context.VIBRATOR_SERVICE);
		// Cleared so that a click played by the next tap shows as a non-zero stream.
		Game.soundManager.streams[0] = 0;
		// Rectangle 2 turns vibration on. Sound is still on, so the tap clicks, but it does not
		// yet vibrate.
		tapRect(2);
		assertTrue(Game.soundManager.streams[0] != 0);
		assertEquals(0, shadowOf(v).getMilliseconds());
		assertEquals(1, Game.isOption[Game.OPTION_VIBRA]);
		Play.sleep(300);
		// Rectangle 10 turns sound off, and with vibration on this tap vibrates for 100 ms.
		tapRect(10);
		assertEquals(100, shadowOf(v).getMilliseconds());
		assertEquals(0, Game.isOption[Game.OPTION_SOUND]);
		Play.sleep(300);
		Game.soundManager.streams[0] = 0;
		// With sound off, the same tap plays no click and the stream stays 0.
		tapRect(2);
		assertEquals(0, Game.soundManager.streams[0]);
	}

	@Test
	public void e_pauseStopsTheMusicAndResumeStartsTheLastTrackAgain()
	{
		assertTrue(music());
		// A pause stops the music at once; after a resume it plays again within two seconds.
		Play.controller.pause();
		assertFalse(music());
		Play.controller.resume();
		assertTrue(Play.waitFor(SoundTest::music, 2000));
	}
}

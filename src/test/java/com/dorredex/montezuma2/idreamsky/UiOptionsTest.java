/*
 * Walks the options menu: switch taps, volume drags past the slider ends, a switch to the second
 * language, and back, which saves the options to the profile's store. The profile button then
 * opens the profile screen.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Options switches, volume sliders by drag, language switch, back saves, profile button.
 */
@RunWith(MidpRunner.class)
public class UiOptionsTest
{
	@Test
	public void optionsChangeAndAreKept()
	{
		Play.start();
		Play.toMainMenu(true);
		MainMenu m = Game.menu;
		Play.tap(52, 278);
		assertTrue(Play.waitFor(() -> m.numMenu == MainMenu.MENU_OPTIONS, 3000));
		Play.sleep(200);
		// Taps on music, sound and vibration. After the sound answer, music and sound go from 1 to
		// 0, and vibration goes from 0 to 1.
		Play.tap(120, 92);
		Play.tap(120, 134);
		Play.tap(120, 176);
		assertArrayEquals(new byte[]{0, 0, 1}, java.util.Arrays.copyOf(Game.isOption, 3));
		Play.tap(120, 92);
		Play.tap(120, 134);
		// Drags that end past the right and left slider ends set 100 and 0.
		Play.drag(365, 92, 440, 92);
		Play.drag(365, 134, 290, 134);
		assertEquals(100, Game.isOption[Game.OPTION_MUSIC_VOLUME]);
		assertEquals(0, Game.isOption[Game.OPTION_SOUND_VOLUME]);
		Play.tap(120, 218);
		assertTrue(Play.waitFor(() -> m.numMenu == MainMenu.OPTIONS_LANG, 3000));
		Play.sleep(200);
		// Picks the second language, whose strings are German.
		Play.tap(240, 195);
		assertTrue(Play.waitFor(() -> m.numMenu == MainMenu.MENU_OPTIONS, 3000));
		assertEquals("Abenteuer", UI_StringManager.getProperty("T0"));
		assertEquals("Ja", UI_StringManager.getProperty("T14"));
		Play.tap(58, 32);
		assertTrue(Play.waitFor(() -> m.numMenu == MainMenu.MENU_MAIN, 3000));
		// The saved options are the first array of the profile data, with music and sound back on
		// and the volumes 100 and 0.
		assertArrayEquals(new byte[]{1, 1, 1, 1, 100, 0}, new DataBuffer(Game.loadData(Game.player.ID)).readArray());
		Play.tap(52, 278);
		assertTrue(Play.waitFor(() -> m.numMenu == MainMenu.MENU_OPTIONS, 3000));
		Play.sleep(200);
		Play.tap(120, 260);
		assertTrue(Play.waitFor(() -> Play.current() instanceof Z_base_ZuMa_Heroes, 3000));
	}
}

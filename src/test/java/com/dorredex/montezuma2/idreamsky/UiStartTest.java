/*
 * Follows a first start through the logo, the title and the language choice. Back is refused on
 * the language screen, then the first language is picked. The activation and sound questions are
 * both answered with button 0. The sound answer sets music and sound off and saves this to the
 * profile. The main menu shows nine items; item 1 is locked, drawn unlike an open one, and a tap
 * on it does nothing.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Logos, title, first-start language choice (back refused), activation, sound question,
 * main menu with a locked mode that looks locked and does nothing.
 */
@RunWith(MidpRunner.class)
public class UiStartTest
{
	@Test
	public void firstStartReachesMainMenu()
	{
		Play.start();
		MainMenu m = Game.menu;
		assertTrue("logo", Play.waitFor(() -> m.numMenu == MainMenu.MENU_LOGO && m.logoImg != null, 5000));
		assertTrue("title", Play.waitFor(() -> m.numMenu == MainMenu.MENU_TITLE, 15000));
		assertTrue("language", Play.waitFor(() -> m.numMenu == MainMenu.OPTIONS_LANG, 10000));
		Play.sleep(200);
		// Back on the first language choice must keep the screen.
		Play.tap(58, 32);
		Play.sleep(200);
		assertEquals(MainMenu.OPTIONS_LANG, m.numMenu);
		Play.tap(240, 125);
		assertTrue("activation", Play.waitFor(() -> Play.window() != null && Play.window().ID == MainMenu.WND_ACTI, 5000));
		Play.tapButton(0);
		assertTrue("sound", Play.waitFor(() -> Play.window() != null && Play.window().ID == MainMenu.WND_ZVUK, 5000));
		// Button 0 of the sound question leaves music and sound at 0, and this is saved in the
		// profile's options.
		Play.tapButton(0);
		assertTrue(Play.waitFor(() -> Play.window() == null, 5000));
		assertEquals(0, Game.isOption[Game.OPTION_MUSIC] + Game.isOption[Game.OPTION_SOUND]);
		assertEquals(0, new DataBuffer(Game.loadData(Game.player.ID)).readArray()[Game.OPTION_SOUND]);
		assertEquals(MainMenu.MENU_MAIN, m.numMenu);
		Play.sleep(300);
		assertEquals(9, m.itemsCount);
		assertFalse(m.items[1].enabled);
		// A pixel on an open item and one on the locked item must differ, so the locked one looks
		// locked.
		int open = Gamelet.gameView.getBuffer().getPixel(160, 80), locked = Gamelet.gameView.getBuffer().getPixel(160, 134);
		assertNotEquals(open, locked);
		// A tap on the locked item leaves the menu, opens no window and keeps the main menu.
		Play.tap(240, 152);
		assertSame(m, Play.current());
		assertNull(Play.window());
		assertEquals(MainMenu.MENU_MAIN, m.numMenu);
	}
}

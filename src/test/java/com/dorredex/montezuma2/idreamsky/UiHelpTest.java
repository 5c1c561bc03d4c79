/*
 * Opens help from the main menu. Previous on page 1 stays there, and next walks through the pages
 * and stops at the last. The left key steps back one page. About shows a text with the version,
 * and back goes to help page 1, then to the main menu.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Help pages 1-7 with next and previous stopping at the ends, about with the version,
 * back.
 */
@RunWith(MidpRunner.class)
public class UiHelpTest
{
	@Test
	public void helpPagesAndAbout()
	{
		Play.start();
		Play.toMainMenu(true);
		MainMenu m = Game.menu;
		Play.tap(126, 278);
		assertTrue(Play.waitFor(() -> m.numMenu == MainMenu.MENU_HELP1, 3000));
		Play.sleep(200);
		// Previous on the first page does nothing.
		Play.tap(62, 281);
		assertEquals(MainMenu.MENU_HELP1, m.numMenu);
		// Menu numbers after each tap on next: 9 to 14, and the seventh tap stays on 14.
		int[] pages = {9, 10, 11, 12, 13, 14, 14};
		for (int p : pages)
		{
			Play.tap(418, 281);
			assertEquals(p, m.numMenu);
		}
		Play.key("left");
		assertEquals(MainMenu.MENU_HELP6, m.numMenu);
		Play.tap(422, 32);
		assertEquals(MainMenu.HELP_ABOUT, m.numMenu);
		// The about text carries the version string.
		assertTrue(UI_StringManager.getProperty("T238").contains("Version " + Gamelet.strVersion));
		Play.tap(58, 32);
		assertEquals(MainMenu.MENU_HELP1, m.numMenu);
		Play.tap(58, 32);
		assertEquals(MainMenu.MENU_MAIN, m.numMenu);
	}
}

/*
 * Adds a profile on the profile screen. The keyboard window refuses OK with no name. Keys 0 and 1,
 * delete and 2 then give the name "AC", and button 1 of the sex question sets sex 1. The new
 * profile becomes the second entry and the current player, and Back returns to the options menu.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A profile added with a name typed on the keyboard window and a sex becomes current.
 */
@RunWith(MidpRunner.class)
public class ProfileAddTest
{
	@Test
	public void typedNameBecomesCurrentProfile()
	{
		Play.start();
		Play.toMainMenu(false);
		ProfileDataTest.openHeroes();
		ProfileDataTest.tapItem(Z_base_ZuMa_Heroes.ITEM_ADD);
		assertTrue(Play.window() instanceof Z_base_ZuMa_KeyboardWnd);
		Play.tapButton(Z_base_ZuMa_KeyboardWnd.KEY_OK);
		assertTrue("empty name refused", Play.window() instanceof Z_base_ZuMa_KeyboardWnd);
		// Key k types the letter 'A' + k, so 0, 1, delete, 2 gives A, AB, A, AC.
		for (int k : new int[]{0, 1, Z_base_ZuMa_KeyboardWnd.KEY_DEL, 2, Z_base_ZuMa_KeyboardWnd.KEY_OK})
			Play.tapButton(k);
		assertFalse("sex question", Play.window() instanceof Z_base_ZuMa_KeyboardWnd);
		Play.tapButton(1);
		assertNull(Play.window());
		assertEquals(2, Game.profiles.length);
		assertSame(Game.profiles[1], Game.player);
		assertEquals("AC", Game.player.name);
		assertEquals(1, Game.player.sex);
		ProfileDataTest.tapItem(Z_base_ZuMa_Heroes.ITEM_BACK);
		assertTrue(Play.waitFor(() -> Play.current() == Game.menu && Game.menu.numMenu == MainMenu.MENU_OPTIONS, 3000));
	}
}

/*
 * Types the cheat name on the profile keyboard and checks that main-menu items 1 and 2 are both
 * enabled afterwards; item 2 was locked before.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The cheat name opens all three modes.
 */
@RunWith(MidpRunner.class)
public class ProfileCheatTest
{
	@Test
	public void cheatNameOpensAllModes()
	{
		Play.start();
		Play.toMainMenu(false);
		assertFalse(Game.menu.items[2].enabled);
		ProfileDataTest.openHeroes();
		ProfileDataTest.tapItem(Z_base_ZuMa_Heroes.ITEM_ADD);
		for (char c : (D.CHEAT_STRING).toCharArray())
			Play.tapButton(c - 'A');
		Play.tapButton(Z_base_ZuMa_KeyboardWnd.KEY_OK);
		// Button 0 answers the sex question.
		Play.tapButton(0);
		assertEquals(D.CHEAT_STRING, Game.player.name);
		ProfileDataTest.tapItem(Z_base_ZuMa_Heroes.ITEM_BACK);
		assertTrue(Play.waitFor(() -> Play.current() == Game.menu, 3000));
		assertTrue(Game.menu.items[1].enabled && Game.menu.items[2].enabled);
	}
}

/*
 * Starts the app, goes through the language menu and the activation window to the sound question,
 * then checks that the activation checks in AndroidDefence and UI_List still report the dialog as
 * needed with the settings the game ships with.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * NAME_ASCENDING makes the a_ test run before the b_ test.
 */
@RunWith(MidpRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DefenceTest
{
	@Test
	public void a_activationWindowShowsAfterTheTitleAndGoesOnToTheSoundQuestion()
	{
		Play.start();
		assertTrue(Play.waitFor(() -> Game.menu.numMenu == MainMenu.OPTIONS_LANG, 15000));
		// Fire picks the language, and the activation window then opens over the main menu, which
		// is why numMenu already reads MENU_MAIN.
		Play.key("fire");
		assertTrue(Play.waitFor(() -> Play.window() != null, 5000));
		assertEquals(MainMenu.WND_ACTI, Play.window().ID);
		assertEquals(MainMenu.MENU_MAIN, Game.menu.numMenu);
		Play.tapButton(0);
		assertTrue(Play.waitFor(() -> Play.window() != null && Play.window().ID == MainMenu.WND_ZVUK, 5000));
		assertTrue(UI_StringManager.iDefenceParam[4] > 0);
	}

	@Test
	public void b_shippedSettingsLeaveTheGameNotActivated()
	{
		String name = new String(CRC32.DEFENCE_SERVER[0]);
		assertTrue(AndroidDefence.needDialog(UI_StringManager.items, name, CRC32.DEFENCE_SMS_XOR_PARAM));
		assertTrue(AndroidDefence.needDialog(UI_StringManager.items, "SUCK", 232));
		assertTrue(AndroidDefence.activateURL(UI_StringManager.items, "SUCK", 232) > 0);
		assertTrue(UI_List.lActivateURL(UI_StringManager.items, name, CRC32.DEFENCE_SMS_XOR_PARAM) > 0);
	}
}

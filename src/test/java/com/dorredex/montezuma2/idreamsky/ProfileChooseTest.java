/*
 * Seeds two profiles with ANNA current, opens the profile screen and taps item 1 to pick BEN. His
 * number, language, music volume and quest score must then be loaded, and string T3 must change to
 * his language's text.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Choosing another profile brings back its options, language and progress.
 */
@RunWith(MidpRunner.class)
public class ProfileChooseTest
{
	@Test
	public void chosenProfileBringsBackItsState() throws Exception
	{
		ProfileDataTest.seed(Game.RSNAME, 0);
		Play.start();
		Play.toMainMenu(false);
		ProfileDataTest.openHeroes();
		// Read before the choice, for comparison with the text in his language.
		String text = UI_StringManager.getProperty("T3");
		ProfileDataTest.tapItem(1);
		assertEquals("BEN", Game.player.name);
		assertEquals(1, Game.playerNum);
		assertEquals(1, Game.isOption[Game.OPTION_LANG]);
		assertEquals(30, Game.isOption[Game.OPTION_MUSIC_VOLUME]);
		assertEquals(1234, Game.questScore);
		assertNotEquals("strings of the profile's language", text, UI_StringManager.getProperty("T3"));
	}
}

/*
 * Seeds two profiles with ANNA current and deletes her from the profile screen, answering the
 * question with button 0. BEN becomes current with his volume, and ANNA's store under her ID is
 * gone. A second delete, with one profile left, shows no question and keeps the profile.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A profile is deleted after a question; the last one cannot be.
 */
@RunWith(MidpRunner.class)
public class ProfileDeleteTest
{
	@Test
	public void deletesAfterQuestionButNeverTheLast() throws Exception
	{
		Profile[] p = ProfileDataTest.seed(Game.RSNAME, 0);
		Play.start();
		Play.toMainMenu(false);
		ProfileDataTest.openHeroes();
		ProfileDataTest.tapItem(Z_base_ZuMa_Heroes.ITEM_DEL);
		assertNotNull("question", Play.window());
		Play.tapButton(0);
		assertEquals(1, Game.profiles.length);
		assertEquals("BEN", Game.player.name);
		assertEquals(30, Game.isOption[Game.OPTION_MUSIC_VOLUME]);
		// Each profile's data is kept in a store named by its ID.
		assertNull("store removed", Game.loadData(p[0].ID));
		ProfileDataTest.tapItem(Z_base_ZuMa_Heroes.ITEM_DEL);
		assertNull(Play.window());
		assertEquals(1, Game.profiles.length);
	}
}

package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A start takes over the older store: profiles, options, language and records are there
 * and kept in the new store.
 */
@RunWith(MidpRunner.class)
public class ProfileRestartTest
{
	@Test
	public void startTakesOverSavedData() throws Exception
	{
		ProfileDataTest.seed(Game.RSNAME_OLD, 1);
		Play.start();
		assertEquals("BEN", Game.player.name);
		assertEquals("ANNA", Game.profiles[0].name);
		assertEquals(1, Game.isOption[Game.OPTION_LANG]);
		assertEquals(30, Game.isOption[Game.OPTION_MUSIC_VOLUME]);
		assertEquals("BEN", Records.recordsName[0][0]);
		assertNull(Game.loadData(Game.RSNAME_OLD));
		DataBuffer db = new DataBuffer(Game.loadData(Game.RSNAME));
		db.readInt();
		db.readArray();
		assertEquals(2, db.read());
		assertEquals("ANNA", new Profile(db.readArray()).name);
	}
}

/*
 * Builds a map, a level and the awards directly, turns them into bytes and reads them back,
 * without starting the app.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The saved forms of a level, a map and the awards, without a start.
 */
@RunWith(MidpRunner.class)
public class PlayDataTest
{
	@Test
	public void mapKeepsProgressAndItsRunningLevel()
	{
		Z_base_ZuMa_Levels.parse("# a comment\n5 150 0 12 0\n\n6 180 0 14 0\n");
		Game.gameMode = Game.GM_PUZZLE;
		Game.town = new Z_base_ZuMa_Town();
		Z_base_ZuMa_Map map = new Z_base_ZuMa_Map(Game.GM_PUZZLE);
		assertTrue(map.levelWon(0, 350, 40));
		Z_base_ZuMa_Match3 g = map.game = new Z_base_ZuMa_Match3(Game.town, 1);
		g.score = 77;
		byte[] d = map.getData();
		// The map's own part is 508 bytes; bytes 506 and 507 hold the length of the level data
		// after it, low byte first, so 70 bytes would read 70 and 0.
		assertEquals(2, d[508]);
		assertEquals(d.length - 508, (d[506] & 0xff) | (d[507] & 0xff) << 8);

		Z_base_ZuMa_Map m = new Z_base_ZuMa_Map(d);
		assertEquals(Game.GM_PUZZLE, m.mode);
		assertEquals(Z_base_ZuMa_Map.WON, m.state[0]);
		assertEquals(Z_base_ZuMa_Map.OPEN, m.state[1]);
		assertEquals(Z_base_ZuMa_Map.LOCKED, m.state[2]);
		assertEquals(350, m.score[0]);
		assertEquals(1, m.game.level);
		assertEquals(77, m.game.score);
		assertEquals(Z_base_ZuMa_Levels.moves[1], m.game.moves);
		assertEquals(Z_base_ZuMa_Levels.goal[1], m.game.goal);
		assertArrayEquals(g.board.cells, m.game.board.cells);

		// A finished level gives no data, so the map ends at its 508 bytes and reading it back
		// gives no running level.
		g.over = true;
		assertNull(g.getData());
		assertEquals(508, map.getData().length);
		assertNull(new Z_base_ZuMa_Map(map.getData()).game);
	}

	@Test
	public void awardsKeepWhatWasGiven()
	{
		Z_base_ZuMa_Awards a = new Z_base_ZuMa_Awards();
		a.give(Game.GM_PUZZLE);
		Z_base_ZuMa_Awards b = new Z_base_ZuMa_Awards(a.getData());
		assertFalse(b.got[0] || b.got[1]);
		assertTrue(b.got[2]);
		assertFalse(new Z_base_ZuMa_Awards(null).got[2]);
	}
}

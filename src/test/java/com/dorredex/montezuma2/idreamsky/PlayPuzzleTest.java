/*
 * Opens puzzle mode's own map and plays level 0 twice. The first time, one move takes one off its
 * moves, and setting them to 0 returns to the map with the level still unwon. The second time, a
 * goal of 1 wins it, which opens level 1 and stores the score as puzzleScore and as the mode's
 * best.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Puzzle levels have their own map and are limited by moves.
 */
@RunWith(MidpRunner.class)
public class PlayPuzzleTest
{
	@Test
	public void puzzleCountsMovesAndKeepsItsRecord()
	{
		Play.start();
		Game.player.gameMode = 2;
		Play.toMainMenu(false);
		PlayLevelTest.mode(2);
		assertTrue(Play.waitFor(() -> Play.current() == Game.puzzle, 3000));
		Z_base_ZuMa_Map map = Game.puzzle;
		assertEquals(Game.GM_PUZZLE, map.mode);
		Z_base_ZuMa_Match3 g = PlayLevelTest.level(0);
		int n = Z_base_ZuMa_Levels.moves[0];
		assertEquals(n, g.moves);
		g.goal = 100000;
		PlayLevelTest.move(g);
		assertEquals(n - 1, g.moves);
		g.moves = 0;
		assertTrue(Play.waitFor(() -> Play.current() == map, 5000));
		assertEquals(Z_base_ZuMa_Map.OPEN, map.state[0]);

		g = PlayLevelTest.level(0);
		g.goal = 1;
		PlayLevelTest.move(g);
		assertTrue(Play.waitFor(() -> Play.current() == map, 5000));
		assertEquals(Z_base_ZuMa_Map.OPEN, map.state[1]);
		assertEquals(g.score, Game.puzzleScore);
		assertEquals(g.score, Records.recordsScore[2][0]);
		assertEquals(1, Records.recordsLevel[2][0]);
	}
}

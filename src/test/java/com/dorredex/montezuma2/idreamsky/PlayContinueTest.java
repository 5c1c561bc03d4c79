/*
 * Leaves a quest level and an endless run for the menu, rereads the profile with Game.loadProfile
 * and checks that both come back with the same score and cells. The quest level reopens straight
 * from its mode button; the endless run comes back through the continue window as a new object.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A quest level and an endless run left for the menu continue after the saved data is
 * read again, as on a new start.
 */
@RunWith(MidpRunner.class)
public class PlayContinueTest
{
	@Test
	public void leftGamesContinueWhereTheyWere()
	{
		Play.start();
		Game.player.gameMode = 1;
		Play.toMainMenu(false);
		PlayLevelTest.mode(0);
		Z_base_ZuMa_Match3 g = PlayLevelTest.level(0);
		// A goal this high keeps the move from ending the level, so the level is still running
		// when it is left.
		g.goal = 100000;
		PlayLevelTest.move(g);
		Play.key("back");
		PlayLevelTest.mode(1);
		Z_base_ZuMa_Match3 e = PlayLevelTest.game();
		PlayLevelTest.move(e);
		Play.key("back");
		assertTrue(Play.waitFor(() -> Play.current() == Game.menu, 3000));

		Game.loadProfile(Game.playerNum);
		assertNull(Game.quest);
		PlayLevelTest.mode(0);
		Z_base_ZuMa_Match3 g2 = PlayLevelTest.game();
		assertEquals(g.score, g2.score);
		assertArrayEquals(g.board.cells, g2.board.cells);
		Play.key("back");
		assertTrue(Play.waitFor(() -> Play.current() == Game.menu, 3000));
		PlayLevelTest.mode(1);
		assertTrue(Play.waitFor(() -> Play.window() != null, 3000));
		Play.tapButton(0);
		Z_base_ZuMa_Match3 e2 = PlayLevelTest.game();
		assertNotSame(e, e2);
		assertEquals(e.score, e2.score);
		assertArrayEquals(e.board.cells, e2.board.cells);
	}
}

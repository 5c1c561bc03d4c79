/*
 * Plays an endless run: a goal of 1 lets one move finish level 0, which goes on to level 1 with
 * more time and gives the endless award. Leaving keeps the run in Game.endlessData, and the
 * continue window's first button resumes the same object. Setting time to 1 ends the run, clears
 * it, and stores its score and level 1 as the mode's best.
 */
package com.dorredex.montezuma2.idreamsky;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * An endless run goes on level after level, pauses into the continue window and ends with
 * its record when the time is up.
 */
@RunWith(MidpRunner.class)
public class PlayEndlessTest
{
	@Test
	public void endlessRunsUntilTimeIsUp()
	{
		Play.start();
		Game.player.gameMode = 1;
		Play.toMainMenu(false);
		PlayLevelTest.mode(1);
		Z_base_ZuMa_Match3 g = PlayLevelTest.game();
		assertSame(Game.match3, g);
		int t = g.time;
		g.goal = 1;
		PlayLevelTest.move(g);
		assertTrue(Play.waitFor(() -> g.level == 1, 5000));
		assertTrue(g.time > t);
		assertTrue(Game.awards.got[Game.GM_ENDLESS]);

		Play.key("back");
		assertTrue(Play.waitFor(() -> Play.current() == Game.menu, 3000));
		assertNotNull(Game.endlessData);
		PlayLevelTest.mode(1);
		assertTrue(Play.waitFor(() -> Play.window() != null && Play.window().ID == MainMenu.WND_CONTINUE, 3000));
		Play.tapButton(0);
		assertSame(g, PlayLevelTest.game());

		g.time = 1;
		assertTrue(Play.waitFor(() -> Play.current() == Game.menu, 5000));
		assertNull(Game.match3);
		assertNull(Game.endlessData);
		assertEquals(g.score, Game.endlessScore);
		assertEquals(g.score, Records.recordsScore[1][0]);
		assertEquals(1, Records.recordsLevel[1][0]);
	}
}
